// Stand-in for the host app's com.yy.hiyo.videorecord.bean.AddBackgroundConfig (skeleton: members still to write).
package com.yy.hiyo.videorecord.bean;

public class AddBackgroundConfig {
}
