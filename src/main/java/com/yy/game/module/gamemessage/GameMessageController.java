/*
 * Sends and receives in-game messages, barrage text and expression payloads, over the through
 * service, joins and leaves rooms through the cproxy service, and fetches a per-game default
 * barrage pool over HTTP. Outgoing messages are SendMessageReq objects inside a KxdThrough
 * envelope, unicast to a user id or broadcast to a group id, and send replies are fanned out to
 * every registered IGameMsgListener. Incoming notifications arrive through a ThroughNotifyListener
 * that reads the same listener queue, so registerGameMsgNotify must be called before notifications
 * reach listeners. Barrage pools with code 0 are cached per game id for the controller's lifetime.
 */
package com.yy.game.module.gamemessage;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.DefaultBarrageResBean;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.callback.IGameMessageBarrageListener;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;

import common.Header;

import ikxd.cproxy.CProxy;
import ikxd.cproxy.JoinRoomReq;
import ikxd.cproxy.LeaveRoomReq;
import ikxd.through.KxdThrough;
import ikxd.through.SendMessageReq;
import ikxd.through.ThroughType;
import ikxd.through.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.Call;
import okio.ByteString;

/**
 * 游戏内透传service
 */
public class GameMessageController extends DefaultController implements IGameMessageService {

    /**
     * Shared with ThroughNotifyListener; a concurrent queue lets callback threads iterate it while
     * listeners register or unregister, without ConcurrentModificationException.
     */
    ConcurrentLinkedQueue<IGameMsgListener> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Per-game cache of barrage pools; only responses with code 0 are stored, and this class never
     * removes entries.
     */
    Map<String, DefaultBarrageResBean> barrageCache = new HashMap<>();

    public GameMessageController(Environment environment) {
        super(environment);
    }
    /**
     * 游戏弹幕服务
     */
    @Override
    public void getMessagePool(final String gameID, final IGameMessageBarrageListener listener) {
        // A cached pool is delivered on the main thread and skips the network; a key mapped to
        // null falls through to a fresh request.
        if (barrageCache.containsKey(gameID)) {

            final DefaultBarrageResBean cahche = barrageCache.get(gameID);
            if(cahche != null) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                       listener.onMessageBarrageRes(cahche);
                    }
                });
                return ;
            }
        }
        MLog.info("GameMessageController", "getMessagePool gameId=%s", gameID);
        String url = UriProvider.getIkxdSvrHost() + UriProvider.BULLET_SCRREN_URL;
        Map<String, String> params = new HashMap<>();
        JsonObject gamesJson = new JsonObject();
        gamesJson.addProperty("gid", gameID);
        params.put("data", gamesJson.toString());
        // The response data is a JSON string parsed into DefaultBarrageResBean; the listener is
        // called even when the response is null or parsing fails, receiving null.
        HttpUtil.httpReq(url, params, 1, new INetRespCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Errors are only logged and the listener is not called, so a caller waiting for a
                // pool gets no callback.
                MLog.info("getMessagePool onError ", "i=%s e=%s", i, e);

            }

            @Override
            public void onResponse(String s, BaseResponseBean<String> baseResponseBean, int i) {
                MLog.info("getMessagePool onResponse ", "resulst:" + baseResponseBean);

                DefaultBarrageResBean res = null;
                if (baseResponseBean != null) {
                    res = JsonParser.parseJsonObject(baseResponseBean.data, DefaultBarrageResBean.class);
                }
                if (res != null) {
                    MLog.info("GameMessageController", "getMessagePool return:code=" + res.code + ",message=" + res.message);
                }
                MLog.info("GameMessageController", "getMessagePool result:" + res);
                listener.onMessageBarrageRes(res);
                // Caching after notifying means a null or non-zero-code result is requested again
                // on the next call.
                if(res != null && res.code == 0) {
                    barrageCache.put(gameID, res);
                }
            }
        });
    }

    /**
     *单人弹幕请求
     */
    @Override
    public void sendMsgReq(final long unicastid,final UserInfoBean meInfo,final String content) {

        // The hex of 0xffffff gives the colour string ffffff.
        final String color = Integer.toHexString(0xffffff);
        // Snapshots the sender's uid, avatar, nick and sex with the text and the send time in
        // milliseconds; meInfo must be non-null.
        final BarrageInfo info = new BarrageInfo(
            new BarrageInfo.User(meInfo.getUid(),
            meInfo.getAvatar(),
            meInfo.getNick(), meInfo.getSex()),
            new BarrageInfo.Barrage(content,
                System.currentTimeMillis(),
                color));
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                final String data = gson.toJson(info, BarrageInfo.class);
                // Data type 4 marks a unicast barrage, matching the receiver check in
                // ThroughNotifyListener.
                sendMsgReqUnio(data, unicastid, 4);
            }
        });
    }
    /**
     *团队广播弹幕请求
     */
    @Override
    public void sendMsgReq(final String broadcastId, final UserInfoBean meInfo, final String content) {
        final String color = Integer.toHexString(0xffffff);
        final BarrageInfo info = new BarrageInfo(
            new BarrageInfo.User(meInfo.getUid(),
                meInfo.getAvatar(),
                meInfo.getNick(), meInfo.getSex()),
            new BarrageInfo.Barrage(content,
                System.currentTimeMillis(),
                color));
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Data type 5 marks a team barrage, which ThroughNotifyListener parses back into
                // BarrageInfo; serialisation happens inside sendBarrageBroadcast on this
                // background thread.
                sendBarrageBroadcast(info, broadcastId, 5);
            }
        });
    }

    /**
     * 单人发表情/弹幕请求（拼好的协议，只发送）
     * @param data_type :表情为1，弹幕为4
     */
    @Override
    public void sendMsgReqUnio(String data, long unicastid, long data_type) {
        // The payload goes out as the UTF-8 bytes of the given string, and unicast_id selects the
        // receiving user.
        SendMessageReq sendMessageReq = new SendMessageReq.Builder()
            .type(ThroughType.ThroughTypeUnicast)
            .data_type(data_type)
            .data(ByteString.encodeUtf8(data))
            .unicast_id(unicastid)/*important*/
            .build();
        // The header is built for service ikxd_through_d, the same name ThroughNotifyListener
        // reports, so sends and notifications share that service.
        Header header = ProtoManager.getInstance().getHeader("ikxd_through_d");
        KxdThrough req = new KxdThrough.Builder()
            .header(header)
            .uri(Uri.kUriSendMessageReq)
            .send_message_req(sendMessageReq)
            .build();
        MLog.info("GameMessageController", "sendMsgReqUnio");
        ProtoManager.getInstance().send(req, new IProtoCallback<KxdThrough>() {
            @Override
            public boolean retryWhenTimeout(boolean isOnlyOnce) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean isOnlyOnce, String reason, int code) {
                return false;
            }

            @Override
            public void onResponse(@Nullable KxdThrough response) {
                handleThroughResponse(response);
            }

            public void handleThroughResponse(@Nullable KxdThrough response) {
                // Any kUriSendMessageRes reply triggers onSendMsgRes; the reply's result code is
                // not inspected.
                if (response != null && response.uri == Uri.kUriSendMessageRes) {
                    MLog.info("GameMessageController", "kUriSendMessageRes:");
                    for(IGameMsgListener listener : listeners) {
                         listener.onSendMsgRes();
                    }
                }
            }
        });
    }
    /**
     * 加入房间
     */
    @Override
    public void sendJoinRoomReq(String roomId) {
        // Null or empty room ids are rejected before any request is built.
        if (StringUtils.isEmpty(roomId)) {
            MLog.info("GameMessageController", "sendJoinRoomReq roomId = null");
            return;
        }
        JoinRoomReq joinRoomReq = new JoinRoomReq.Builder()
            .room_id(roomId)
            .build();
        // Room membership goes through the ikxd_cproxy_d service, with no retry on timeout or
        // error.
        Header header = ProtoManager.getInstance().getHeader("ikxd_cproxy_d");
        CProxy req = new CProxy.Builder()
            .header(header)
            .uri(ikxd.cproxy.Uri.kUriJoinRoomReq)
            .join_room_req(joinRoomReq)
            .build();
        MLog.info("GameMessageController", "sendJoinRoomReq roomId=%s", roomId);
        ProtoManager.getInstance().send(req, new IProtoCallback<CProxy>() {
            @Override
            public boolean retryWhenTimeout(boolean isOnlyOnce) {
                return false;
            }

            @Override
            public boolean retryWhenError(boolean isOnlyOnce, String reason, int code) {
                return false;
            }

            @Override
            public void onResponse(@Nullable CProxy response) {
                handleJoinRoomResponse(response);
            }

            public void handleJoinRoomResponse(@Nullable CProxy response) {
                if (response != null && response.uri == ikxd.cproxy.Uri.kUriJoinRoomRes) {
                    MLog.info("GameMessageController", "kUriJoinRoomRes:");
                    // Header code 0 counts as success; any other code is passed to onJoinRoomFail.
                    if(response.header.code == 0) {
                        for (IGameMsgListener listener : listeners) {
                            listener.onJoinRoomSuccess();
                        }
                    }else{
                        for (IGameMsgListener listener : listeners) {
                            listener.onJoinRoomFail(response.header.code);
                        }
                    }
                }

            }
        });
    }

    /**
     * 离开房间
     */
    @Override
    public void sendLeaveRoomReq(final String roomId) {
        // A null or empty room id is ignored without a log line, unlike sendJoinRoomReq.
        if (StringUtils.isNotEmpty(roomId)) {
            LeaveRoomReq leaveRoomReq = new LeaveRoomReq.Builder()
                .room_id(roomId)
                .build();
            Header header = ProtoManager.getInstance().getHeader("ikxd_cproxy_d");
            CProxy req = new CProxy.Builder()
                .header(header)
                .uri(ikxd.cproxy.Uri.kUriLeaveRoomReq)
                .leave_room_req(leaveRoomReq)
                .build();
            MLog.info("GameMessageController", "sendLeaveRoomReq roomId=%s", roomId);
            ProtoManager.getInstance().send(req, new IProtoCallback<CProxy>() {
                @Override
                public boolean retryWhenTimeout(boolean isOnlyOnce) {
                    return false;
                }

                @Override
                public boolean retryWhenError(boolean isOnlyOnce, String reason, int code) {
                    return false;
                }

                @Override
                public void onResponse(@Nullable CProxy response) {
                    handleLeaveRoomResponse(response);
                }

                public void handleLeaveRoomResponse(@Nullable CProxy response) {
                    // The leave reply is only logged; listeners are not told.
                    if (response != null && response.uri == ikxd.cproxy.Uri.kUriLeaveRoomRes) {
                        MLog.info("GameMessageController", "leaveroom:roomId = %s", roomId);
                    }
                }
            });
        }
    }
    /**
     *团队广播弹幕请求
     */
    public void sendBarrageBroadcast(final BarrageInfo info, final String broadcastId, final long data_type) {
        // An empty broadcast id or missing info ends the call without sending or notifying.
        if (TextUtils.isEmpty(broadcastId)  || info == null) {
            MLog.info("GameMessageController", "sendMsgReqBroadcast params is not valid");
            return;
        }
        // The BarrageInfo is serialised here on the calling thread.
        String str = JsonParser.toJson(info);
        SendMessageReq sendMessageReq = new SendMessageReq.Builder()
            .type(ThroughType.ThroughTypeBroadcast)
            .data_type(data_type)
            .data(ByteString.encodeUtf8(str))
            .broadcast_id(broadcastId)/*important*/
            .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_through_d");
        KxdThrough req = new KxdThrough.Builder()
            .header(header)
            .uri(Uri.kUriSendMessageReq)
            .send_message_req(sendMessageReq)
            .build();
        MLog.info("GameMessageController", "sendMsgReqBroadcast");
        ProtoManager.getInstance().send(req, new IProtoCallback<KxdThrough>() {
            @Override
            public boolean retryWhenTimeout(boolean isOnlyOnce) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean isOnlyOnce, String reason, int code) {
                return false;
            }

            @Override
            public void onResponse(@Nullable KxdThrough response) {
                handleThroughResponse(response);
            }


            public void handleThroughResponse(@Nullable KxdThrough response) {
                if (response != null && response.uri == Uri.kUriSendMessageRes) {
                    MLog.info("GameMessageController", "sendMsgReqBroadcast kUriSendMessageRes:");
                    for(IGameMsgListener listener : listeners) {
                        listener.onSendMsgRes();
                    }
                }

            }
        });

        // Listeners get the local barrage with flag 1 right after the send is handed to
        // ProtoManager, without waiting for the server; ThroughNotifyListener drops team barrages
        // whose user uid is the current user, so the sender sees it once.
        for (IGameMsgListener listener : listeners) {
            listener.onBarrageNotify(info, broadcastId, 1);
        }
    }
    /**
     *团队广播表情请求
     */
    @Override
    public void sendMsgReqBroadcast(String data, String broadcastId, long data_type) {

        // Unlike sendBarrageBroadcast, only the broadcast id is checked and data is sent as given.
        if (TextUtils.isEmpty(broadcastId)) {
            MLog.info("GameMessageController", "sendMsgReqBroadcast params is not valid");
            return;
        }
        SendMessageReq sendMessageReq = new SendMessageReq.Builder()
            .type(ThroughType.ThroughTypeBroadcast)
            .data_type(data_type)
            .data(ByteString.encodeUtf8(data))
            .broadcast_id(broadcastId)/*important*/
            .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_through_d");
        KxdThrough req = new KxdThrough.Builder()
            .header(header)
            .uri(Uri.kUriSendMessageReq)
            .send_message_req(sendMessageReq)
            .build();
        MLog.info("GameMessageController", "sendMsgReqBroadcast");
        ProtoManager.getInstance().send(req, new IProtoCallback<KxdThrough>() {
            @Override
            public boolean retryWhenTimeout(boolean isOnlyOnce) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean isOnlyOnce, String reason, int code) {
                return false;
            }

            @Override
            public void onResponse(@Nullable KxdThrough response) {
                handleThroughResponse(response);
            }


            public void handleThroughResponse(@Nullable KxdThrough response) {
                if (response != null && response.uri == Uri.kUriSendMessageRes) {
                    MLog.info("GameMessageController", "sendMsgReqBroadcast kUriSendMessageRes:");
                    for(IGameMsgListener listener : listeners) {
                         listener.onSendMsgRes();
                    }
                }

            }
        });
    }
    @Override
    public void registerGameMsgListener(IGameMsgListener listener) {

        // Recreates the queue if it is null; null and already-registered listeners are skipped, so
        // each listener is notified once per event.
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
        }
        if(listener != null) {
            if(!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }
    /**
     *移除GameMsgListener
     */
    @Override
    public void unRegisterGameMsgListener(IGameMsgListener listener) {
        if(listeners != null) {
            // Removing a listener that is not registered leaves the queue unchanged.
            listeners.remove(listener);
        }
    }

    /**
     * One notify callback per controller, so register and unregister hand the same object to
     * ProtoManager.
     */
    IProtoNotify notifyCallback = new ThroughNotifyListener(this);

    /**
     * 透传监听
     * action : 1 有针对我的表情透传，自己发的表情 0 不会收到sender通知
     */
    @Override
    public void registerGameMsgNotify() {
        ProtoManager.getInstance().registerNotify(notifyCallback);
    }

    /**
     * Passes the same notifyCallback given at registration, which the shared field guarantees.
     */
    public void unRegisterGameMsgNotify() {
        ProtoManager.getInstance().unregisterNotify(notifyCallback);
    }

}
