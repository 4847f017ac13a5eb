// Stand-in for the host app's com.yy.hago.gamesdk.interfaces.ICommonCallback (skeleton: members still to write).
package com.yy.hago.gamesdk.interfaces;

public interface ICommonCallback<T0> {
}
