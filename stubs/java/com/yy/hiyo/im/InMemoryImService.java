// Stand-in for the host app's IM service: an in-memory ImService a host can register; it keeps every message sent, stamped with its sender (the signed-in user).
package com.yy.hiyo.im;

import com.google.gson.Gson;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.channel.base.service.IMsgService;
import com.yy.hiyo.im.base.CimPullMsgReq;
import com.yy.hiyo.im.base.CimPullMsgResp;
import com.yy.hiyo.im.base.ImMsgReqParam;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InMemoryImService implements ImService, ImService.ISendService {
    private final List<ImMsgReqParam> sent = new ArrayList<>();
    private final List<ImMessageDBBean> stored = new ArrayList<>();

    public synchronized List<ImMsgReqParam> getSentMessages() {
        return new ArrayList<>(sent);
    }

    @Override
    public boolean isFakeService() {
        return false;
    }

    @Override
    public CimPullMsgReq transform(String json) {
        CimPullMsgReq req = new CimPullMsgReq();
        JSONObject obj;
        try {
            obj = new JSONObject(json == null || json.isEmpty() ? "{}" : json);
        } catch (Exception e) {
            obj = new JSONObject();
        }
        if (obj.has("anchor")) {
            req.anthor = new IMsgService.MsgAnchor(obj.optLong("anchor"));
        }
        req.num = obj.optLong("num", 20);
        req.nextFromColdData = obj.optBoolean("nextFromColdData");
        return req;
    }

    @Override
    public String transform(CimPullMsgResp resp) {
        return new Gson().toJson(resp);
    }

    @Override
    public ISendService getSendService() {
        return this;
    }

    @Override
    public void sendOldIMHttpMsg(ImMsgReqParam param, ISendCallback callback) {
        param.msg = withSender(param.msg);
        param.pushPayload = withSender(param.pushPayload);
        synchronized (this) {
            sent.add(param);
        }
        if (callback != null) {
            callback.onResult(param, true);
        }
    }

    /** A card's sender is the signed-in user, as the host's IM fills it in. */
    private static String withSender(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("fromUserId") && obj.optLong("fromUserId") == 0) {
                return obj.put("fromUserId", AccountUtil.getUid()).toString();
            }
        } catch (Exception notJson) {
            // a plain text message
        }
        return json;
    }

    @Override
    public void sendOldIMToDbMsg(ImMsgReqParam param, ImMessageDBBean dbBean, ISendCallback callback) {
        synchronized (this) {
            if (dbBean != null) {
                stored.add(dbBean);
            }
        }
        sendOldIMHttpMsg(param, callback);
    }
}
