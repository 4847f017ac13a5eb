// Stand-in for the host app's com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom (skeleton: members still to write).
package com.yy.hiyo.voice.base.roomvoice;

public class AbsVoiceRoom {
}
