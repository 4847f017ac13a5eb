// Stand-in for the host app's com.yy.appbase.http.INetRespCallback (skeleton: members still to write).
package com.yy.appbase.http;

public interface INetRespCallback<T0> {
}
