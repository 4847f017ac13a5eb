// Stand-in for the host app's com.yy.hago.gamesdk.cache.GameFile (skeleton: members still to write).
package com.yy.hago.gamesdk.cache;

public class GameFile {
}
