// Stand-in for the host app's channel message service (com.yy.hiyo.channel.base.service.IMsgService).
package com.yy.hiyo.channel.base.service;

import biz.IMMsgItem;

import com.yy.hiyo.channel.base.bean.ChannelPushContent;
import com.yy.hiyo.channel.publicscreen.BaseImMsg;

import java.util.List;

public interface IMsgService {
    void getHistoryMsgList(MsgAnchor anchor, int num, boolean fromColdData, IGetMsgList callback);

    BaseImMsg transformMsgItem(String msgId, IMMsgItem item, ChannelPushContent pushContent);

    boolean isUnSupportBelow_3_3(IMMsgItem item);

    void addDataListener(IDataListener listener);

    void sendMsg(BaseImMsg msg);

    void clearUnRead();

    /** Position in the channel history: messages before {@code seq} are older. */
    class MsgAnchor {
        public long seq;

        public MsgAnchor(long seq) {
            this.seq = seq;
        }
    }

    interface IGetMsgList {
        BaseImMsg transformMsgItem(String msgId, IMMsgItem msg, ChannelPushContent pushContent);

        void onMsgs(String channelId, boolean hasMore, boolean nextFromColdData, MsgAnchor nextAnchor, List<BaseImMsg> msgs);

        boolean isUnSupportBelow_3_3(IMMsgItem msg);

        void onError(String channelId, int errorCode, String errorTips);
    }

    interface IDataListener {
        void onReceiveMsg(BaseImMsg msg);

        default boolean expectMsg(String channelId, BaseImMsg msg) {
            return true;
        }

        void onMsgStatuChanged(BaseImMsg msg, int status);
    }
}
