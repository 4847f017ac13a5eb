/*
 * Sends game invitations to another user over IM and asks the server to accept an invitation to an
 * independent game. inviteGame looks up the game and both users' profiles through the service
 * manager and stops silently when any of them is missing. It then builds a JSON push payload,
 * wraps it together with the game id, and hands it to the IM send service. indepGameAccept sends a
 * protobuf accept request for a room through ProtoManager with retries turned off, then reports
 * success or failure to the callback based on the response header code.
 */
package com.yy.game.module.gameinvite;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.util.ShortNameUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.VersionUtil;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.R;
import com.yy.framework.core.Environment;
import com.yy.game.utils.GameCacheUtils;
import com.yy.hiyo.game.base.GameMsgBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IMsgInviteService;
import com.yy.hiyo.game.service.callback.IIndepGameAcceptCallback;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.msg.MsgInnerType;
import ikxd.msg.MsgType;
import ikxd.msg.PushPayloadType;
import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.IndepGameAcceptReq;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgInviteController extends DefaultController implements IMsgInviteService {

    public MsgInviteController(Environment environment) {
        super(environment);
    }

    /**
     * 通过IM邀请一个用户进入游戏聊天室
     */
    @Override
    public void inviteGame(GameMsgBean gameMsgBean) {
        if (gameMsgBean == null) {
            return;
        }
        long myUid = AccountUtil.getUid();
        // The session id is built from the sender's and receiver's uids with
        // GameCacheUtils.buildSortedKey, and it is computed before any service check runs.
        final String sessionId = GameCacheUtils.buildSortedKey(myUid, gameMsgBean.getToUserId());
        // Each missing service ends the invite quietly. Only the missing-game case below writes a
        // log line.
        if (getServiceManager() == null) {
            return;
        }
        if(getServiceManager().getService(IGameInfoService.class) == null) {
            return;
        }
        if(getServiceManager().getService(IUserInfoService.class) == null) {
            return;
        }
        GameInfo gameInfo = getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameMsgBean.getGameId());
        if (gameInfo == null) {
            MLog.info("MsgInviteController", "游戏中发起邀请的时候游戏为空");
            return;
        }
        // Both profiles are requested with a null callback, so only the value returned right now
        // is used. A null profile for either user cancels the invite.
        UserInfoBean toUser = getServiceManager().getService(IUserInfoService.class).getUserInfo(gameMsgBean.getToUserId(), null);
        UserInfoBean fromUser =  getServiceManager().getService(IUserInfoService.class).getUserInfo(AccountUtil.getUid(), null);
        if (toUser == null) {
            return ;
        }
        if (fromUser ==  null) {
            return ;
        }
        //{"gameUrl":"","gameId":"wuziqi","gameName":"五子棋","toUserName":"张三","toUserId":"100000001","fromUserName":"自己", "fromUserId":"10000001","version":10,"gameVersion":1, "infoPayload":" ", "type":"im","msgType":0}
        long toUid = 0;
        JSONObject jsonObject = JsonParser.obtainJSONObject();
        // If any put throws, the exception is only printed. The invite is still sent with the keys
        // that were added before the failure.
        try {
            toUid = gameMsgBean.getToUserId();
            jsonObject.put("gameTimeLimitType", 2);
            jsonObject.put("gameUrl", gameInfo.getIconUrl());
            jsonObject.put("gameId", gameInfo.getGid());
            jsonObject.put("gameName", gameInfo.getGname());
            jsonObject.put("toUserId", gameMsgBean.getToUserId());
            jsonObject.put("toUserName", toUser.getNick());
            jsonObject.put("fromUserId", AccountUtil.getUid());
            jsonObject.put("fromUserName", fromUser.getNick());
            jsonObject.put("fromUserAvatar", fromUser.getAvatar());
            jsonObject.put("fromUserSex", fromUser.getSex());
            jsonObject.put("version", VersionUtil.getLocalVer(RuntimeContext.sApplicationContext).aboutDisplayName(RuntimeContext.sApplicationContext));
            jsonObject.put("gameVersion", gameInfo.getModulerVer());
            jsonObject.put("infoPayload", gameMsgBean.getInfoPayload());
            // The type field holds the numeric value of the IM push payload type, not its name.
            jsonObject.put("type", PushPayloadType.kPushPayloadIm.getValue());
            jsonObject.put("msgType", 0);
            jsonObject.put("fromUserId", AccountUtil.getUid());
            jsonObject.put("roomId", gameMsgBean.getRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // When the bean has no text, the invite_game string resource is filled in with the game
        // name.
        String content = gameMsgBean.getContent();
        if (TextUtils.isEmpty(content)) {
            content = ResourceUtils.getString(R.string.invite_game, gameInfo.getGname());
        }
        // The message nests the payload as a string, not as an object. For example:
        // {"pk":{"gameid":"wuziqi"},"payload":"{\"gameId\":\"wuziqi\",...}"}.
        String msg = buildInvitePayload(gameInfo.getGid(), jsonObject.toString());
        ImMsgReqParam.Builder builder =
                ImMsgReqParam.newBuilder().msg(msg).sessionId(sessionId)
                        .toUid(toUid)
                        .pushTitle(ResourceUtils.getString(com.yy.game.R.string.hago_app_name))
                        .pushContent(ShortNameUtils.getShortName(fromUser.getNick(), 7) + content)
                        .innerType(MsgInnerType.kMsgInnerPK.getValue())
                        .msgType(MsgType.kMsgTypeUser.getValue())
                        .pushPayload(jsonObject.toString());

        ImService service = getServiceManager().getService(ImService.class);
        // The callback is null, so the result of the send is not reported back to this controller.
        service.getSendService().sendOldIMHttpMsg(builder.build(), null);
    }

    /**
     * 请求服务器接口，接受独立游戏的邀请
     */
    public void indepGameAccept(String roomId, IIndepGameAcceptCallback callback) {
        // A null roomId is sent as an empty string. The callbacks still receive the roomId exactly
        // as it was passed in.
        IndepGameAcceptReq indepGameAcceptReq = new IndepGameAcceptReq.Builder()
                .room_id(roomId == null ? "" : roomId)
                .build();
        // The header is taken from ProtoManager for the "ikxd_pkgame_d" key and travels in the
        // wrapping IKXDPkGameProto, together with the accept URI.
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto ikxdPkGame = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameIndepGameAcceptReq)
                .indep_game_accept_req(indepGameAcceptReq)
                .build();
        ProtoManager.getInstance().send(ikxdPkGame, new IProtoCallback<IKXDPkGameProto>() {
            // Both retry hooks return false, so a request that errors or times out is not retried.
            // Among the methods shown here, only onResponse reaches the callback.
            @Override
            public boolean retryWhenError(boolean fromRetry, String reason, int code) {
                return false;
            }

            @Override
            public boolean retryWhenTimeout(boolean fromRetry) {
                return false;
            }

            @Override
            public void onResponse(@Nullable IKXDPkGameProto response) {
                handleAcceptResponse(response);
            }

            // A null response or a null header ends handling without calling the callback. Code 0
            // counts as success. Any other code is passed unchanged to onIndepGameAcceptFail, and
            // the callback may itself be null.
            private void handleAcceptResponse(@Nullable IKXDPkGameProto response) {
                if (response == null || response.header == null) {
                    return;
                }
                long code = response.header.code.longValue();
                if (code == 0) { //成功
                    if (callback != null) {
                        callback.onIndepGameAcceptSuccess(roomId);
                    }
                } else { //失败
                    if (callback != null) {
                        callback.onIndepGameAcceptFail(response.header.code, roomId);
                    }
                }
            }
        });
    }

    /**
     * Builds the outer IM message: a "pk" object holding the game id, next to the
     * already-serialized payload string. A JSONException is only printed, and whatever was added
     * before it is still returned.
     */
    private String buildInvitePayload(String gid, String payload) {
        JSONObject jsonObject = JsonParser.obtainJSONObject();
        try {
            JSONObject pk = JsonParser.obtainJSONObject();
            pk.put("gameid", gid);
            jsonObject.put("pk", pk);
            jsonObject.put("payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
