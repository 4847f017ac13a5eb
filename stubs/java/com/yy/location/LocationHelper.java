// Stand-in for the host app's com.yy.location.LocationHelper (skeleton: members still to write).
package com.yy.location;

public class LocationHelper {
}
