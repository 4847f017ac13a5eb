// Stand-in for the host app's com.yy.hiyo.videorecord.IGameVideoView (skeleton: members still to write).
package com.yy.hiyo.videorecord;

public class IGameVideoView {
}
