// Stand-in for the host app's com.yy.hiyo.videorecord.base.MyVideoSectionInfo (skeleton: members still to write).
package com.yy.hiyo.videorecord.base;

public class MyVideoSectionInfo {
}
