/*
 * Builds the list request with the local item count and the list version as query parameters, and
 * sends it with HttpUtil. The result or the failure goes to the callback given at construction.
 */
package com.yy.game.gamemodule.simplegame.single.list.request;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameListRsp;

import java.util.HashMap;
import java.util.Map;

/**
 * 拉取单机游戏列表: 带上本地已有的数量和列表版本, 服务端据此判断是否需要下发
 */
class SingleGameListRequestV2 {
    private static final String TAG = "SingleGameRequestManager";
    /**
     * This path is combined with the game-list base URL by UriProvider.
     */
    static final String PATH = "/single/list";

    private final int localCount;
    private final String version;
    private final INetRespCallback<SingleGameListRsp> callback;

    SingleGameListRequestV2(int localCount, String version, INetRespCallback<SingleGameListRsp> callback) {
        this.localCount = localCount;
        this.version = version;
        this.callback = callback;
    }

    void execute() {
        // The capacity matches the two parameters put into the map.
        Map<String, String> params = new HashMap<>(2);
        params.put("count", String.valueOf(localCount));
        // A null version is sent as an empty string, so the key is always present.
        params.put("version", version == null ? "" : version);
        MLog.info(TAG, "request single game list, count:%d, version:%s", localCount, version);
        HttpUtil.httpReq(UriProvider.generateGameListApiUrl(PATH), params, 2, callback);
    }
}
