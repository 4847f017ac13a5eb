// Stand-in for the host app's com.yy.hago.gamesdk.GameSDK (skeleton: members still to write).
package com.yy.hago.gamesdk;

public class GameSDK {
}
