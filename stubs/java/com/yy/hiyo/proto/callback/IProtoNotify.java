// Stand-in for the host app's com.yy.hiyo.proto.callback.IProtoNotify (skeleton: members still to write).
package com.yy.hiyo.proto.callback;

public interface IProtoNotify<T0> {
}
