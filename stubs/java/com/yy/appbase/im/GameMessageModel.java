// Stand-in for the host app's com.yy.appbase.im.GameMessageModel (skeleton: members still to write).
package com.yy.appbase.im;

public class GameMessageModel {
}
