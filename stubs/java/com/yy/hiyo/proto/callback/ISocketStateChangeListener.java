// Stand-in for the host app's com.yy.hiyo.proto.callback.ISocketStateChangeListener (skeleton: members still to write).
package com.yy.hiyo.proto.callback;

public class ISocketStateChangeListener {
}
