// Stand-in for the host app's voice room lifecycle listener (com.yy.hiyo.voice.base.roomvoice.IRoomLifeCycleCallback).
package com.yy.hiyo.voice.base.roomvoice;

public interface IRoomLifeCycleCallback {
    void onRoomCreate(RoomSlot slot, int type, Object... params);

    void onRoomRestart(RoomSlot slot, int type);

    void onRoomResume(RoomSlot slot, int type);

    void onRoomPause(RoomSlot slot, int type);

    void onRoomDestory(RoomSlot slot, int type);
}
