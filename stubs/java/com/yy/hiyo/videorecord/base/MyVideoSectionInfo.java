// Stand-in for the host app's video section size (com.yy.hiyo.videorecord.base.MyVideoSectionInfo).
package com.yy.hiyo.videorecord.base;

public class MyVideoSectionInfo {
    public int mWidth;
    public int mHeight;
}
