// Stand-in for the host app's raw-data HTTP callback (com.yy.appbase.http.INetOriginRespCallback).
package com.yy.appbase.http;

public interface INetOriginRespCallback extends INetRespOriginJsonParseCallback<String> {
}
