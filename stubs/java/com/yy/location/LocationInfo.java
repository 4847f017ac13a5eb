// Stand-in for the host app's com.yy.location.LocationInfo (skeleton: members still to write).
package com.yy.location;

public class LocationInfo {
}
