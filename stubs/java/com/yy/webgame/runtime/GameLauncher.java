// Stand-in for the host app's com.yy.webgame.runtime.GameLauncher (skeleton: members still to write).
package com.yy.webgame.runtime;

public interface GameLauncher {
}
