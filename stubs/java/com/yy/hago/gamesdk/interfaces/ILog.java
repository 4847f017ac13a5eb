// Stand-in for the host app's com.yy.hago.gamesdk.interfaces.ILog (skeleton: members still to write).
package com.yy.hago.gamesdk.interfaces;

public interface ILog {
}
