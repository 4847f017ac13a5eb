// Stand-in for the host app's com.yy.hiyo.game.base.config.GameShareConfig (skeleton: members still to write).
package com.yy.hiyo.game.base.config;

public class GameShareConfig {
}
