// Stand-in for the host app's com.yy.hiyo.record.base.AudioPlayInfo (skeleton: members still to write).
package com.yy.hiyo.record.base;

public class AudioPlayInfo {
}
