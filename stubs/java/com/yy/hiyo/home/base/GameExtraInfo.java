// Stand-in for the host app's com.yy.hiyo.home.base.GameExtraInfo (skeleton: members still to write).
package com.yy.hiyo.home.base;

public class GameExtraInfo {
}
