// Stand-in for the host app's location provider (com.yy.location.LocationHelper): this host has no location, so it answers null.
package com.yy.location;

public class LocationHelper {
    public static LocationInfo getLocationInfo(boolean allowCache) {
        return null;
    }
}
