// Stand-in for the host app's com.yy.hiyo.proto.callback.ISocketStateChangeListener: told when the long connection goes up (102) or down (104).
package com.yy.hiyo.proto.callback;

public interface ISocketStateChangeListener {
    void onSocketStateChanged(int stateCode, String stateName, String detailInfo);
}
