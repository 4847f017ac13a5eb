// Stand-in for the host app's com.yy.hago.gamesdk.bean.SystemInfo (skeleton: members still to write).
package com.yy.hago.gamesdk.bean;

public class SystemInfo {
}
