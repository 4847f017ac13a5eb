// Stand-in for the host app's channel notice page (com.yy.hiyo.channel.base.bean.NoticeResp).
package com.yy.hiyo.channel.base.bean;

import java.util.ArrayList;
import java.util.List;

public class NoticeResp {
    public List<ChannelNotify> notices = new ArrayList<>();
    public long offset;
    public long total;
}
