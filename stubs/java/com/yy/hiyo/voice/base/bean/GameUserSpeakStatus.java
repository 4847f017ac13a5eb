// Stand-in for the host app's com.yy.hiyo.voice.base.bean.GameUserSpeakStatus (skeleton: members still to write).
package com.yy.hiyo.voice.base.bean;

public class GameUserSpeakStatus {
}
