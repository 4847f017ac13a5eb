// Stand-in for the host app's com.yy.hiyo.videorecord.bean.EffectConfig (skeleton: members still to write).
package com.yy.hiyo.videorecord.bean;

public class EffectConfig {
}
