/*
 * Reports single-player game starts over HTTP and asks the server, over the proto channel, for a
 * single-player game's url and room id. A request stores a PendingSingleGameReq holding the header
 * seq id and caller callback. protoCallback routes the matching response to onGetSingleGameUrl,
 * which fires the callback only when the seq id matches and then clears the pending entry. A newer
 * request or cancelSingleGameRequest replaces or clears that entry, so a late response for it is
 * logged and dropped without a callback.
 */
package com.yy.game.gamemodule.simplegame.protocol;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.appbase.service.IUserInfoService;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.gamemodule.simplegame.protocol.callback.SimpleGameCallbacks.GameUrlCallback;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.ERet;
import common.Header;

import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.PPkGameSinglePlayerGameReq;
import ikxd.pkgame.PPkGameSinglePlayerGameRes;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SimpleGameProtoController extends DefaultController {

    // 上次请求状态
    private PendingSingleGameReq pendingRequest;

    public SimpleGameProtoController(Environment environment) {
        super(environment);
    }

    /**
     * 单机游戏开始上报
     */
    public void reportSingleGameStart(GameModel gameModel, String roomId) {
        // 上报http请求
        String gameId = "";
        Map<String, String> map = new HashMap<>();
        // If the model or its game info is null, gameId stays "" and no HTTP report is sent at
        // all.
        if (gameModel != null && gameModel.getGameInfo() != null) {
            gameId = gameModel.getGameInfo().getGid();
            MLog.info("SimpleGameProtoController", "[reportSingleGameStart] gameId: %s", gameId);
            Object isActivity = MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.IS_ACTIVITY_SYNC, gameModel);
            // Activity params are added only when the sync message returns Boolean true; the
            // activity id is cast to String as returned.
            if (isActivity instanceof Boolean && (Boolean) isActivity) {
                map.put("isActivity", "true");
                String activityId = (String) MsgDispatcher.getInstance().sendMessageSync(GameBaseMsgDef.CallOutSide.GET_ACTIVITY_ID_SYNC, gameModel);
                map.put("activityMethodUri", activityId);
            }
        }
        map.put("gameId", gameId);
        map.put("roomId", roomId);
        String path = "";
        if (gameModel != null && gameModel.getGameInfo() != null) {
            int mode = gameModel.getGameInfo().getGameMode();
            // Mode 3 posts to /single/join and mode 6 to /gameRoom/join; any other mode leaves
            // path empty, so the bare API host is called.
            if (mode == 3) {
                path = "/single/join";
            } else if (mode == 6) {
                path = "/gameRoom/join";
            }
            // Both callbacks only log, so a failed report does not affect the game start.
            HttpUtil.httpReq(UriProvider.getIkxdApiHost() + path, map, 2, new INetRespCallback<Void>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MLog.error("SimpleGameProtoController", "[reportSingleGameStart]", e);
                }

                @Override
                public void onResponse(String response, BaseResponseBean<Void> bean, int id) {
                    MLog.info("SimpleGameProtoController", "[reportSingleGameStart] response: %s", response);
                }
            });
        }
    }

    /**
     * 获取当前用户信息
     */
    private @Nullable UserInfoBean getCurrentUserInfo() {
        IUserInfoService userInfoService = getServiceManager().getService(IUserInfoService.class);
        return userInfoService.getUserInfo(AccountUtil.getUid(), null);
    }

    /**
     * 拉取单机游戏配置 请求
     */
    public void sendGetSingleGameUrl(String gameId, String roomId, String asid, String source, boolean isReconnect, GameUrlCallback gameUrlCallback) {
        MLog.info("SimpleGameProtoController", "[sendGetSingleGameUrl] gameId: %s", gameId);

        // An empty game id returns before any pending state is made, so the callback is never
        // called.
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        UserInfoBean userInfoBean = getCurrentUserInfo();

        // Creating a new pending entry here drops any earlier one; its response will no longer
        // match and is discarded.
        pendingRequest = new PendingSingleGameReq();
        pendingRequest.gameId = gameId;
        pendingRequest.callback = gameUrlCallback;

        if (userInfoBean != null) {
            PPkGameSinglePlayerGameReq.Builder builder = new PPkGameSinglePlayerGameReq.Builder()
                    .game_id(gameId)
                    .nick(userInfoBean.getNick() == null ? "" : userInfoBean.getNick())
                    .avatar_url(userInfoBean.getAvatar() == null ? "" : userInfoBean.getAvatar())
                    .sex((long) userInfoBean.getSex())
                    .room_id(roomId == null ? "" : roomId)
                    .create_nx(isReconnect);
            builder.source(source);
            PPkGameSinglePlayerGameReq gameReq = builder.build();

            Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
            // The header's seq id is kept so onGetSingleGameUrl can tie the response to this
            // request.
            pendingRequest.seqId = header.seqid;
            MLog.info("SimpleGameProtoController", "[sendGetSingleGameUrl] gameId: %s, seqId: %d", gameId, header.seqid);

            IKXDPkGameProto gameProto = new IKXDPkGameProto.Builder().header(header)
                    .uri(IKXDPKGameUri.kUriIKXDPKGameSinglePlayerGameReq)
                    .single_player_game_req(gameReq)
                    .build();
            ProtoManager.getInstance().send(gameProto, protoCallback);

        } else {
            MLog.error("SimpleGameProtoController", "[sendGetSingleGameUrl] can not get user info");
            // Without user info the callback fires at once, on the calling thread, with
            // kRetErrParameter and empty url and room id.
            pendingRequest.notifyResult(ERet.kRetErrParameter.getValue(), "", "");
        }
    }

    /**
     * 取消请求
     */
    public void cancelSingleGameRequest() {
        // After this, a response still in flight finds no pending entry and its callback is never
        // called.
        pendingRequest = null;
    }

    /**
     * 拉取单机游戏返回
     */

    private void onGetSingleGameUrl(Header header, PPkGameSinglePlayerGameRes res) {
        if (header == null || res == null) {
            MLog.error("SimpleGameProtoController", "[onGetSingleGameUrl] wrong res, something null");
            return;
        }
        MLog.info("SimpleGameProtoController", "[onGetSingleGameUrl] result: %d, seqId: %d", header.code, header.seqid);
        // Matching on seq id keeps a stale response from an earlier request from reaching the
        // current callback.
        if (pendingRequest != null && pendingRequest.seqId == header.seqid) {
            String gameUrl = "";
            String roomId = "";
            // Url and room id are read only on kRetSuccess; any other code is passed on with empty
            // strings, as is a success with no resource.
            if (header.code == ERet.kRetSuccess.getValue()) {
                gameUrl = res.resource == null ? "" : res.resource.url;
                roomId = res.resource == null ? "" : res.resource.roomId;
            }
            pendingRequest.notifyResult(header.code.intValue(), gameUrl, roomId);
            // Clearing after notifying means a repeated response for the same seq id is dropped.
            pendingRequest = null;
        } else {
            MLog.error("SimpleGameProtoController", "[onGetSingleGameUrl] not match req");
        }
    }

    private IProtoCallback<IKXDPkGameProto> protoCallback = new IProtoCallback<IKXDPkGameProto>() {
        @Override
        public void onResponse(@Nullable IKXDPkGameProto res) {
            if (res == null) {
                return;
            }
            // Only the single-player game response uri is handled; other uris on this channel are
            // ignored.
            switch (res.uri) {
                case kUriIKXDPKGameSinglePlayerGameRes:
                    onGetSingleGameUrl(res.header, res.single_player_game_res);
                    break;
            }
        }

        // Both retry hooks return true whatever the connection speed, error message or code.
        public boolean retryWhenTimeout(boolean isFastConnection) {
            return true;
        }

        public boolean retryWhenError(boolean isFastConnection, String message, int code) {
            return true;
        }
    };

    private static class PendingSingleGameReq {
        public long seqId;
        public String gameId;
        public GameUrlCallback callback;

        /**
         * A null callback makes this a no-op; the stored gameId is passed back with the result.
         */
        public void notifyResult(int code, String url, String roomId) {
            if (this.callback != null) {
                callback.onResult(code, gameId, url, roomId);
            }
        }
    }
}
