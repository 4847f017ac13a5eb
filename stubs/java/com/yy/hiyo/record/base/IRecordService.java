// Stand-in for the host app's com.yy.hiyo.record.base.IRecordService (skeleton: members still to write).
package com.yy.hiyo.record.base;

public class IRecordService {
}
