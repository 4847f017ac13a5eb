// Stand-in for the host app's com.yy.hiyo.game.coins.GameCoinResult (skeleton: members still to write).
package com.yy.hiyo.game.coins;

public class GameCoinResult {
}
