// Stand-in for the host app's com.yy.hiyo.videorecord.IVideoRecord (skeleton: members still to write).
package com.yy.hiyo.videorecord;

public class IVideoRecord {
}
