// Stand-in for the host app's com.yy.appbase.http.INetOriginRespCallback (skeleton: members still to write).
package com.yy.appbase.http;

public interface INetOriginRespCallback {
}
