// Stand-in for the host app's marker: no room mini window over this window (com.yy.appbase.room.INoRoomMiniWindow).
package com.yy.appbase.room;

public interface INoRoomMiniWindow {
}
