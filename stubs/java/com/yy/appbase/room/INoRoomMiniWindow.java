// Stand-in for the host app's com.yy.appbase.room.INoRoomMiniWindow (skeleton: members still to write).
package com.yy.appbase.room;

public interface INoRoomMiniWindow {
}
