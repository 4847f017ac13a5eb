// Stand-in for the host app's HTTP callback that gets the data field as raw JSON (com.yy.appbase.http.INetRespOriginJsonParseCallback).
package com.yy.appbase.http;

public interface INetRespOriginJsonParseCallback<T> extends INetRespCallback<T> {
}
