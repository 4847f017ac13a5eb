// Stand-in for the host app's channel ban details (com.yy.hiyo.channel.base.bean.ChannelBannedData).
package com.yy.hiyo.channel.base.bean;

public class ChannelBannedData {
    public String reason = "";
    public long leftTime;

    @Override
    public String toString() {
        return "ChannelBannedData{reason=" + reason + ", leftTime=" + leftTime + "}";
    }
}
