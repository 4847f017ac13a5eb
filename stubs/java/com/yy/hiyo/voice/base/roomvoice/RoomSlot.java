// Stand-in for the host app's com.yy.hiyo.voice.base.roomvoice.RoomSlot (skeleton: members still to write).
package com.yy.hiyo.voice.base.roomvoice;

public class RoomSlot<T0> {
}
