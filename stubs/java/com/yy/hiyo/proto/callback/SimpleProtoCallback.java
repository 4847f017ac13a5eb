// Stand-in for the host app's com.yy.hiyo.proto.callback.SimpleProtoCallback (skeleton: members still to write).
package com.yy.hiyo.proto.callback;

public class SimpleProtoCallback<T0> {
}
