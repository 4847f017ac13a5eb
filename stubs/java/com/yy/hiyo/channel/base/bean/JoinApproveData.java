// Stand-in for the host app's join-application decision (com.yy.hiyo.channel.base.bean.JoinApproveData).
package com.yy.hiyo.channel.base.bean;

public class JoinApproveData {
    public String applyId = "";
    public boolean accept;
}
