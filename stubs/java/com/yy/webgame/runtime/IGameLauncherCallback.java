// Stand-in for the host app's com.yy.webgame.runtime.IGameLauncherCallback (skeleton: members still to write).
package com.yy.webgame.runtime;

public interface IGameLauncherCallback {
}
