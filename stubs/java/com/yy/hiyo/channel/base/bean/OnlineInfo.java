// Stand-in for the host app's channel online users (com.yy.hiyo.channel.base.bean.OnlineInfo).
package com.yy.hiyo.channel.base.bean;

import java.util.ArrayList;
import java.util.List;

public class OnlineInfo {
    public List<Long> onlineUids = new ArrayList<>();
}
