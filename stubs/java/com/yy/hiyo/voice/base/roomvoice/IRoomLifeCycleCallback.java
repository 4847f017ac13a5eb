// Stand-in for the host app's com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback (skeleton: members still to write).
package com.yy.hiyo.voice.base.roomvoice;

public interface IRoomLifeCycleCallback {
}
