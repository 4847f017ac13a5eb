// Stand-in for the host app's com.yy.hago.gamesdk.interfaces.IFileFunction (skeleton: members still to write).
package com.yy.hago.gamesdk.interfaces;

public interface IFileFunction {
}
