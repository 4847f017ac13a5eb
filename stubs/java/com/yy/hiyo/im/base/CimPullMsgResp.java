// Stand-in for the host app's channel-history pull result (com.yy.hiyo.im.base.CimPullMsgResp).
package com.yy.hiyo.im.base;

import com.yy.hiyo.channel.base.service.IMsgService;
import com.yy.hiyo.channel.publicscreen.BaseImMsg;

import java.util.List;

public class CimPullMsgResp {
    public final boolean hasMore;
    public final IMsgService.MsgAnchor anchor;
    public final List<BaseImMsg> msgs;

    public CimPullMsgResp(boolean hasMore, IMsgService.MsgAnchor anchor, List<BaseImMsg> msgs) {
        this.hasMore = hasMore;
        this.anchor = anchor;
        this.msgs = msgs;
    }
}
