// Stand-in for the host app's voice room manager: an in-memory IRoomManagerService a host can register (rooms and mic states, no audio).
package com.yy.hiyo.voice.base.roomvoice;

import com.yy.appbase.account.AccountUtil;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InMemoryRoomManagerService implements IRoomManagerService {
    private final Map<String, RoomSlot<?>> rooms = new HashMap<>();
    private final Map<Long, UserSpeakStatus> speaks = new ConcurrentHashMap<>();

    @SuppressWarnings("rawtypes")
    @Override
    public RoomSlot joinRoom(String roomId, int type, IRoomLifeCycleCallback callback) {
        RoomSlot<?> slot;
        boolean created = false;
        synchronized (this) {
            slot = rooms.get(roomId);
            if (slot == null) {
                slot = new RoomSlot<>(new MultiplayerRoom(roomId, AccountUtil.getUid()), type, callback);
                rooms.put(roomId, slot);
                created = true;
            }
        }
        if (callback != null) {
            if (created) {
                callback.onRoomCreate(slot, type);
            } else {
                callback.onRoomResume(slot, type);
            }
        }
        return slot;
    }

    @Override
    public void leaveRoom(RoomSlot<?> slot, int type) {
        if (slot == null || slot.room == null) {
            return;
        }
        synchronized (this) {
            if (rooms.get(slot.room.mSessionId) != slot) {
                return;
            }
            rooms.remove(slot.room.mSessionId);
        }
        if (slot.callback != null) {
            slot.callback.onRoomDestory(slot, type);
        }
    }

    @Override
    public Map<Long, UserSpeakStatus> getSpeaks() {
        return speaks;
    }
}
