// Stand-in for the host app's com.yy.hiyo.proto.callback.IProtoNotify: receives the server pushes of one service.
package com.yy.hiyo.proto.callback;

public interface IProtoNotify<T> {
    String serviceName();

    void onNotify(T notify);
}
