// Stand-in for the host app's com.yy.appbase.callback.ICommonCallback (skeleton: members still to write).
package com.yy.appbase.callback;

public interface ICommonCallback<T0> {
}
