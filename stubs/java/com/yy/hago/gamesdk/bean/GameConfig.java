// Stand-in for the host app's com.yy.hago.gamesdk.bean.GameConfig (skeleton: members still to write).
package com.yy.hago.gamesdk.bean;

public class GameConfig {
}
