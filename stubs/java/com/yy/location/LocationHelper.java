// Stand-in for the host app's location provider (com.yy.location.LocationHelper): holds the last location the host set.
package com.yy.location;

public class LocationHelper {
    private static volatile LocationInfo lastLocation;

    public static LocationInfo getLocationInfo(boolean allowCache) {
        return lastLocation;
    }
}
