// Stand-in for the host app's com.yy.hago.gamesdk.interfaces.IStatic (skeleton: members still to write).
package com.yy.hago.gamesdk.interfaces;

public interface IStatic {
}
