// Stand-in for the host app's channel-history pull request parsed from a game's JSON (com.yy.hiyo.im.base.CimPullMsgReq).
package com.yy.hiyo.im.base;

import com.yy.hiyo.channel.base.service.IMsgService;

public class CimPullMsgReq {
    public IMsgService.MsgAnchor anthor;
    public long num;
    public boolean nextFromColdData;
}
