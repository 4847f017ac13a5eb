// Stand-in for the host app's com.yy.hiyo.channel.base.bean.NoticeResp (skeleton: members still to write).
package com.yy.hiyo.channel.base.bean;

public class NoticeResp {
}
