// Stand-in for the host app's com.yy.hiyo.videorecord.IExportRecordCallback (skeleton: members still to write).
package com.yy.hiyo.videorecord;

public interface IExportRecordCallback {
}
