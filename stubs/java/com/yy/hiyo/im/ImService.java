// Stand-in for the host app's IM service (com.yy.hiyo.im.ImService).
package com.yy.hiyo.im;

import com.yy.appbase.data.ImMessageDBBean;
import com.yy.hiyo.im.base.CimPullMsgReq;
import com.yy.hiyo.im.base.CimPullMsgResp;
import com.yy.hiyo.im.base.ImMsgReqParam;

public interface ImService {
    boolean isFakeService();

    /** Parses a game's pull request ({"anchor": seq, "num": n, "nextFromColdData": b}). */
    CimPullMsgReq transform(String json);

    String transform(CimPullMsgResp resp);

    ISendService getSendService();

    interface ISendService {
        void sendOldIMHttpMsg(ImMsgReqParam param, ISendCallback callback);

        void sendOldIMToDbMsg(ImMsgReqParam param, ImMessageDBBean dbBean, ISendCallback callback);
    }

    interface ISendCallback {
        void onResult(ImMsgReqParam param, boolean success);
    }
}
