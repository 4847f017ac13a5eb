// Stand-in for the host app's com.yy.appbase.service.home.PlayTabType (skeleton: members still to write).
package com.yy.appbase.service.home;

public class PlayTabType {
}
