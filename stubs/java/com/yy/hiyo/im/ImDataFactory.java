// Stand-in for the host app's builder of game-related IM messages (com.yy.hiyo.im.ImDataFactory).
package com.yy.hiyo.im;

import android.util.Pair;

import com.google.gson.Gson;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.im.GameMessageModel;
import com.yy.hiyo.im.base.ImMsgReqParam;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;

public class ImDataFactory {
    public static final ImDataFactory INSTANCE = new ImDataFactory();

    public ImMsgReqParam sendPkMsg(GameMessageModel model) {
        if (model == null || model.getToUserId() <= 0) {
            return null;
        }
        String payload = new Gson().toJson(model);
        return ImMsgReqParam.newBuilder().toUid(model.getToUserId()).msg(payload).pushPayload(payload)
                .innerType(MsgInnerType.kMsgInnerPK.getValue()).msgType(MsgType.kMsgTypeUser.getValue()).build();
    }

    public Pair<ImMsgReqParam, ImMessageDBBean> sendImJumpMsg(long toUid, int innerType, String sessionKey, String content,
                                                              String imJump, String pushContent) {
        ImMsgReqParam param = ImMsgReqParam.newBuilder().toUid(toUid).sessionId(sessionKey).msg(content)
                .pushContent(pushContent).pushPayload(imJump).innerType(innerType).msgType(MsgType.kMsgTypeUser.getValue()).build();
        return new Pair<>(param, dbBean(toUid, content));
    }

    public Pair<ImMsgReqParam, ImMessageDBBean> sendStreakWinInterruptedMsg(long fromUid, String title, String payload) {
        ImMsgReqParam param = ImMsgReqParam.newBuilder().toUid(fromUid).msg(title).pushTitle(title).pushPayload(payload)
                .msgType(MsgType.kMsgTypeUser.getValue()).build();
        return new Pair<>(param, dbBean(fromUid, title));
    }

    public ImMsgReqParam gameResultSayHelloMsg(long toUid) {
        return ImMsgReqParam.newBuilder().toUid(toUid).msg("hello").msgType(MsgType.kMsgTypeUser.getValue()).build();
    }

    private static ImMessageDBBean dbBean(long uid, String content) {
        ImMessageDBBean bean = new ImMessageDBBean();
        bean.setUid(uid);
        bean.setContent(content);
        return bean;
    }
}
