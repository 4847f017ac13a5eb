// Stand-in for the host app's handle on a joined voice room (com.yy.hiyo.voice.base.roomvoice.RoomSlot).
package com.yy.hiyo.voice.base.roomvoice;

public class RoomSlot<T extends AbsVoiceRoom> {
    public final T room;
    public final int type;
    final IRoomLifeCycleCallback callback;

    public RoomSlot(T room, int type, IRoomLifeCycleCallback callback) {
        this.room = room;
        this.type = type;
        this.callback = callback;
    }
}
