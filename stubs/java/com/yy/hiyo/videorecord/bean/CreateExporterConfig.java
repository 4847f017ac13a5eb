// Stand-in for the host app's com.yy.hiyo.videorecord.bean.CreateExporterConfig (skeleton: members still to write).
package com.yy.hiyo.videorecord.bean;

public class CreateExporterConfig {
}
