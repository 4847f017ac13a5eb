// Stand-in for the host app's com.yy.hiyo.im.base.CimPullMsgResp (skeleton: members still to write).
package com.yy.hiyo.im.base;

public class CimPullMsgResp {
}
