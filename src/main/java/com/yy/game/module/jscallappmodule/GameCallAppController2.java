/*
 * Routes requests that a Cocos game script sends to the app and answers through the proxy
 * service's callGameFunction, using the same context string and sequence id the request carried.
 * registerListeners must run first: it maps every type from getSupportedProxyTypes to this
 * controller and subscribes to foreground-change and share-success notifications, and release
 * undoes both. call dispatches on the numeric method id and hands most work to app services,
 * messages, or a background thread, often coming back to the main thread for UI or dialog work.
 * The branches share a loading dialog, lazily created relive and share helpers, and the last
 * context and sequence id.
 */
package com.yy.game.module.jscallappmodule;

import android.content.DialogInterface;
import android.os.Message;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.data.ImMessageDBBean;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.cocosproxy.IGameCallAppFunction;
import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.appbase.util.ShortNameUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.bean.FriendBean;
import com.yy.game.bean.FriendListDataModel;
import com.yy.game.gameproxy.GameProxy2;
import com.yy.game.module.jscallappmodule.event.CommonShareEvent;
import com.yy.game.module.jscallappmodule.event.ReliveEvent;
import com.yy.game.module.jscallappmodule.model.AddFriendResBean;
import com.yy.game.module.jscallappmodule.model.GetRelationBean;
import com.yy.game.module.jscallappmodule.model.IsFriendResBean;
import com.yy.game.msg.GameMsgDef;
import com.yy.game.share.ShareMessageType;
import com.yy.game.utils.GameCacheUtils;
import com.yy.hiyo.game.base.GameMsgBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.im.ImDataFactory;
import com.yy.hiyo.im.ImService;
import com.yy.hiyo.im.base.ImMsgReqParam;
import com.yy.hiyo.relation.base.IRelationService;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.wallet.base.IAdService;
import com.yy.socialplatformbase.data.AdvertiseType;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.msg.MsgInnerType;
import ikxd.msg.PushPayloadType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.ihago.room.srv.follow.EPath;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理js回调给APP的调用过程中的所有需要APP处理的事件，并发回给js
 */
@Deprecated
public class GameCallAppController2 extends DefaultController implements IGameCallAppFunction {
    /**
     * Used only by showAd, to check whether an ad is ready, record the pending script call and
     * request the ad; it is also handed to ShowAdTask in the constructor.
     */
    private GameProxy2 gameProxy;
    /**
     * One loading dialog shared by the ad flow; its dismiss listener sets this back to null, so
     * the next showProgressDialog builds a new one.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on first use by getReliveEvent; the relive-share branch marks a share as started on
     * it, and notify later asks it to revive the game.
     */
    private ReliveEvent reliveEvent;
    private CommonShareEvent commonShareEvent;

    /**
     * Overwritten by every call; the asynchronous branches use their own captured context and
     * seqId, so a reply still goes to the request that started it even if another call arrives in
     * between.
     */
    String gameContext;
    long seqId;
    private ICocosProxyService cocosProxyService;

    public GameCallAppController2(Environment environment, GameProxy2 gameProxy, ICocosProxyService cocosProxyService) {
        super(environment);
        this.gameProxy = gameProxy;
        this.cocosProxyService = cocosProxyService;
        // Binds the game proxy and this controller through ShowAdTask as soon as the controller
        // exists, before any listener is registered.
        ShowAdTask.bind(gameProxy, this);
    }

    /**
     * Both registerListeners and release iterate this same array, so a type added here is
     * registered and removed in step; call also has branches for sendImMsg and requestAd, which
     * are not in this list.
     */
    @NonNull
    public CocosProxyType[] getSupportedProxyTypes() {
        return new CocosProxyType[]{
                CocosProxyType.getRelationShip,
                CocosProxyType.addFriend,
                CocosProxyType.gameScrenShotShare,
                CocosProxyType.singleGameReliveShare,
                CocosProxyType.getFriendList,
                CocosProxyType.isLoginGuest,
                CocosProxyType.rechargeSwitch,
                CocosProxyType.queryUserGoldInfo,
                CocosProxyType.showShareMenu,
                CocosProxyType.hideShareMenu,
                CocosProxyType.jumpToGame,
                CocosProxyType.showToast,
                CocosProxyType.commonShare,
                CocosProxyType.showAd,
                CocosProxyType.checkAdCache
        };
    }

    /**
     * Each supported type is mapped to this controller in the proxy service so that call receives
     * it, then the two global notifications that drive relive handling are subscribed.
     */
    public void registerListeners() {
        if (!FP.empty(getSupportedProxyTypes())) {
            for (CocosProxyType type : getSupportedProxyTypes()) {
                cocosProxyService.addGameCallAppFunction(type, this);
            }
        }
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_FOREGROUND_CHANGE, this);
        NotificationCenter.getGlobalInstance().register(NotificationDef.N_VK_SHARE_SUCCESS, this);
    }

    @Override
    public void notify(Notification notification) {
        int id = notification.id;
        // The base controller sees the notification first; both cases below act only on a true
        // extObj, and a false value is ignored.
        super.notify(notification);
        // A successful share or the app returning to the foreground both tell the relive helper to
        // revive the game, completing the flow that the singleGameReliveShare branch starts.
        if (id == NotificationDef.N_VK_SHARE_SUCCESS) {
            boolean shareSuc = (boolean) notification.extObj;
            if (shareSuc) {
                getReliveEvent().notifyRelive(shareSuc);
            }
        } else if (id == NotificationDef.N_FOREGROUND_CHANGE) {
            boolean foreground = (boolean) notification.extObj;
            if (foreground) {
                MLog.info("GameCallAppController", "need relive game");
                getReliveEvent().notifyRelive(true);
            }
        }
    }

    /**
     * Only the first parameter is read as request JSON, and a null or empty vector gives "". The
     * return value is "" on every path, because replies reach the game later through
     * callGameFunction.
     */
    @Override
    public String call(final String context, final long seqId, int method, Vector<String> params) {
        this.gameContext = context;
        this.seqId = seqId;
        String reqJson = params != null && params.size() > 0 ? params.get(0) : "";
        if (CocosProxyType.getRelationShip.getEvent() == method) {
            // Any failure here, including unparsable JSON or a missing local relation, is only
            // logged, and the game gets no getRelationShipCallBack.
            try {
                GetRelationBean relationBean = JsonParser.parseJsonObject(reqJson, GetRelationBean.class);
                long fuid = relationBean.getUid();
                RelationInfo relationInfo = getServiceManager().getService(IRelationService.class).getRelationLocal(fuid);
                final IsFriendResBean bean = new IsFriendResBean();
                bean.relation = relationInfo.getRelation().getValue();
                bean.uid = fuid;
                getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.getRelationShipCallBack, bean);
            } catch (Throwable e) {
                MLog.error("GameCallAppController", e);
            }
        } else if (CocosProxyType.addFriend.getEvent() == method) {
            final GetRelationBean relationBean = new Gson().fromJson(reqJson, GetRelationBean.class);
            final long fuid = relationBean.getUid();
            RelationInfo relationInfo = getServiceManager().getService(IRelationService.class).getRelationLocal(fuid);
            // The game is answered from the follow callback: success reports code 1, failure
            // forwards the service's error code, and both carry the requested uid.
            getServiceManager().getService(IRelationService.class).requestFollow(relationInfo, EPath.PATH_OLD_FRIENDS.getValue(), new ICommonCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean, Object[] obj) {
                    AddFriendResBean addFriendResBean = new AddFriendResBean();
                    addFriendResBean.code = 1;
                    addFriendResBean.uid = fuid;
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.addFriendCallBack, addFriendResBean);
                }

                @Override
                public void onFail(int code, String msg, Object[] obj) {
                    AddFriendResBean addFriendResBean = new AddFriendResBean();
                    addFriendResBean.code = code;
                    addFriendResBean.uid = fuid;
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.addFriendCallBack, addFriendResBean);
                }
            });
            // Statistics are reported as soon as the follow request is issued, without waiting for
            // its result; sendImMsg reports under the same event id with function id 6.
            String funid = "20028013";
            String functionId = "5";
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(funid).put("function_id", functionId).put("act_uid", String.valueOf(fuid)));
            AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("Add_Friend_Request"));

        } else if (CocosProxyType.gameScrenShotShare.getEvent() == method) {
            // The screenshot share is handed off as a message carrying the raw JSON, and no reply
            // goes back to the game from here.
            Message msg = Message.obtain();
            msg.what = BaseMsgDef.MSG_GAME_SCREEN_SHOT_SHARE;
            msg.obj = reqJson;
            sendMessage(msg);
        } else if (CocosProxyType.singleGameReliveShare.getEvent() == method) {
            // On the main thread the share message is sent first, then the relive helper is told
            // the share started, so a later share-success or foreground notification in notify can
            // trigger the relive.
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = BaseMsgDef.SINGLE_GAME_RELIVE_SHARE;
                    msg.obj = reqJson;
                    sendMessage(msg);
                    getReliveEvent().onReliveShareStart();
                }
            });
        } else if (CocosProxyType.getFriendList.getEvent() == method) {
            // Only success answers the game; on failure it is logged and the game gets no
            // getFriendListCallBack.
            FriendListDataModel.getInstance().getFriends(new FriendListDataModel.FriendsCallback() {
                @Override
                public void onSuccess(List<FriendBean> friends) {
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.getFriendListCallBack, friends);
                }

                @Override
                public void onFail() {
                    MLog.error("GameCallAppController", "requestFriendList failed");
                }
            });
        } else if (CocosProxyType.sendImMsg.getEvent() == method) {
            sendImMsg(reqJson);
        } else if (CocosProxyType.showAd.getEvent() == method) {
            showAd(context, seqId, reqJson);
        } else if (CocosProxyType.checkAdCache.getEvent() == method) {
            checkAdCache(context, seqId, reqJson);
        } else if (CocosProxyType.requestAd.getEvent() == method) {
            requestAd(context, seqId, reqJson);
        } else if (CocosProxyType.isLoginGuest.getEvent() == method) {
            isLoginGuest(context, seqId, reqJson);
        } else if (CocosProxyType.rechargeSwitch.getEvent() == method) {
            rechargeSwitch(context, seqId, reqJson);
        } else if (CocosProxyType.queryUserGoldInfo.getEvent() == method) {
            queryUserGoldInfo(context, seqId);
        } else if (CocosProxyType.showShareMenu.getEvent() == method) {
            showShare(reqJson);
        } else if (CocosProxyType.hideShareMenu.getEvent() == method) {
            // Hiding sends a bare message with no payload, while showShare forwards the request
            // JSON.
            sendMessage(ShareMessageType.HIDE_SHARE_MENU);
        } else if (CocosProxyType.jumpToGame.getEvent() == method) {
            jumpToGame(reqJson);
        } else if (CocosProxyType.showToast.getEvent() == method) {
            showToast(reqJson);
        } else if (CocosProxyType.commonShare.getEvent() == method) {
            // Created on the first commonShare and reused after that; each call passes its own
            // context and seqId, so the helper itself holds no request identity.
            if (commonShareEvent == null) {
                commonShareEvent = new CommonShareEvent(cocosProxyService);
            }
            commonShareEvent.onEvent(context, seqId, reqJson);
        }
        return "";
    }


    /**
     * Returns without doing anything when the JSON is empty or unparsable, when bizFrom or gid is
     * missing, or when gid matches no known game. openGameTime is multiplied by 1000, so 3 becomes
     * 3000, and a missing key gives 0.
     */
    private void jumpToGame(String reqJson) {
        MLog.info("GameCallAppController", "handleJumpToGame json:%s", reqJson);
        if (StringUtils.isNotEmpty(reqJson)) {
            YYTaskExecutor.execute(() -> {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject == null) {
                    return;
                }
                String bizFrom = jsonObject.optString("bizFrom");
                String gid = jsonObject.optString("gid");
                if (!StringUtils.isEmpty(bizFrom) && !StringUtils.isEmpty(gid)) {
                    final GameInfo gameInfo = getServiceManager().getService(IGameService.class).getGameInfoByGid(gid);
                    if (gameInfo == null) {
                        return;
                    }
                    final Map<String, Object> params = new HashMap<>();
                    params.put("join_from", bizFrom);
                    params.put("openGameTime", Long.valueOf(jsonObject.optLong("openGameTime") * 1000));
                    getServiceManager().getService(IGameCenterService.class).startJoinGameFlow(gameInfo, GameContextDef.JoinFrom.FROM_GAME, params);
                }
            });
        }
    }

    /**
     * On the main thread, joins gameInfo2 when it is non-null and valid, and otherwise sends the
     * go-home message with its gid, or "" when it is null. Only gameInfo2 and params are read; the
     * other two arguments are not used in the body.
     */
    private void joinOrGoHome(final GameInfo gameInfo, final GamePlayContext gamePlayContext, final GameInfo gameInfo2, final Map<String, Object> params) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                MLog.info("GameCallAppController", "handleJumpToGame has leave! join gameInfo:%s", gameInfo2);
                boolean isValid = gameInfo2 != null
                        && getServiceManager().getService(IGameService.class).isGameValid(gameInfo2);
                if (isValid) {
                    getServiceManager().getService(IGameCenterService.class).startJoinGameFlow(gameInfo2, GameContextDef.JoinFrom.FROM_GAME, params);
                } else {
                    MsgDispatcher.getInstance().sendMessage(BaseMsgDef.MSG_GO_TO_HOME_PAGE, gameInfo2 != null ? gameInfo2.gid : "");
                }
            }
        });
    }


    private void showShare(String reqJson) {
        MLog.info("GameCallAppController", "show share json:%s", reqJson);
        // Both int arguments are 0 and the request JSON travels as the message object.
        sendMessage(ShareMessageType.SHOW_SHARE_MENU, 0, 0, reqJson);
    }

    /**
     * The gold info is fetched by a synchronous message on the calling thread; a null result means
     * the game gets no callback at all.
     */
    private void queryUserGoldInfo(final String context, final long seqId) {
        Object userInfo = sendMessageSync(GameMsgDef.GET_USER_GOLD_INFO);
        if (userInfo != null) {
            getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.queryUserGoldInfoCallback, userInfo);
        }
    }

    /**
     * Parsing and the statistics report run on a background thread, and the message is then built
     * on the main thread; a null parse result skips the report, and sendImMessage returns at once
     * for it.
     */
    private void sendImMsg(final String reqJson) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info("GameCallAppController", "sendImMsg reqJson=%s", reqJson);
                GameMsgBean gameMsgBean = JsonParser.parseJsonObject(reqJson, GameMsgBean.class);
                if (gameMsgBean != null) {
                    String funid = "20028013";
                    String functionId = "6";
                    String eventId = gameMsgBean.getGameId();
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(funid).put("function_id", functionId).put("gid", eventId).put("act_uid", String.valueOf(gameMsgBean.getToUserId())));
                }
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sendImMessage(gameMsgBean);
                    }
                });

            }
        });
    }

    /**
     * Each guard returns without sending: a null bean, no service manager, no user-info service,
     * or no user info for the current uid from the getUserInfo call made with a null callback.
     */
    private void sendImMessage(final GameMsgBean gameMsgBean) {
        if (gameMsgBean == null) {
            return;
        }
        if (getServiceManager() == null) {
            return;
        }
        if (getServiceManager().getService(IUserInfoService.class) == null) {
            return;
        }
        UserInfoBean userInfo = getServiceManager().getService(IUserInfoService.class).getUserInfo(AccountUtil.getUid(), null);
        if (userInfo == null) {
            return;
        }
        // The conversation key is built from the sender's uid and the recipient's uid.
        final String sortedKey = GameCacheUtils.buildSortedKey(AccountUtil.getUid(), gameMsgBean.getToUserId());
        // payloadJson is embedded in the message content through buildImMsgContent, while imJump
        // is sent separately as the jump data.
        JSONObject payloadJson = JsonParser.obtainJSONObject();
        JSONObject imJump = JsonParser.obtainJSONObject();
        String realContent = "";
        try {
            payloadJson.put("gameId", gameMsgBean.getGameId());
            payloadJson.put("content", gameMsgBean.getContent());
            payloadJson.put("toUserId", gameMsgBean.getToUserId());
            payloadJson.put("fromUserId", AccountUtil.getUid());
            payloadJson.put("roomId", gameMsgBean.getRoomId());
            payloadJson.put("infoPayload", gameMsgBean.getInfoPayload());
            payloadJson.put("isShow", true);

            imJump.put("fromUserId", AccountUtil.getUid());
            imJump.put("msgType", 1);
            imJump.put("type", PushPayloadType.kPushPayloadIm.getValue());
            imJump.put("gameId", gameMsgBean.getGameId());
            imJump.put("content", gameMsgBean.getContent());
            imJump.put("toUserId", gameMsgBean.getToUserId());
            imJump.put("fromUserId", AccountUtil.getUid());
            imJump.put("roomId", gameMsgBean.getRoomId());
            realContent = buildImMsgContent(gameMsgBean.getContent(), payloadJson.toString());
            MLog.info("GameCallAppController", "sendImMsg payloadJson=%s", payloadJson.toString());
        } catch (Exception e) {
            MLog.info("GameCallAppController", e.toString());
        }
        final String finalRealContent = realContent;
        // The message is built and stored on a background thread; the last argument joins the
        // sender's nickname, shortened by ShortNameUtils with a limit of 7, to the message
        // content.
        YYTaskExecutor.execute(() -> {
            Pair<ImMsgReqParam, ImMessageDBBean> imPair = ImDataFactory.INSTANCE.sendImJumpMsg(gameMsgBean.getToUserId(),
                    MsgInnerType.kMsgInnerIMJump.getValue(),
                    sortedKey, finalRealContent, imJump.toString(),
                    ShortNameUtils.getShortName(userInfo.getNick(), 7) + gameMsgBean.getContent());
            if (getServiceManager() != null) {
                getServiceManager().getService(ImService.class).getSendService()
                        .sendOldIMToDbMsg(imPair.first, imPair.second, null);
            }
        });
    }

    /**
     * The payload is stored as a string, not a nested object. For example, txt "hi" and payload
     * {"a":1} give {"txt":"hi","imjump":{"txt":"hi"},"payload":"{\"a\":1}"}. If a put fails, the
     * fields added so far are still returned.
     */
    public String buildImMsgContent(String txt, String payloadJson) {
        JSONObject content = JsonParser.obtainJSONObject();
        JSONObject imjump = JsonParser.obtainJSONObject();
        try {
            content.put("txt", txt);
            imjump.put("txt", txt);
            content.put("imjump", imjump);
            content.put("payload", payloadJson);
        } catch (JSONException e) {
            MLog.info("GameCallAppController", "initImMsgContent=%s", e.toString());
        }
        return content.toString();
    }

    /**
     * Removes each proxy mapping that registerListeners added, then drops the notification
     * subscriptions through destory.
     */
    public void release() {
        if (!FP.empty(getSupportedProxyTypes())) {
            for (CocosProxyType type : getSupportedProxyTypes()) {
                cocosProxyService.removeGameCallAppFunction(type);
            }
        }
        destory();
    }

    /**
     * Only unregisters the two notifications; the proxy mappings stay in place unless release is
     * called.
     */
    public void destory() {
        MLog.info("GameCallAppController", "destory");
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_FOREGROUND_CHANGE, this);
        NotificationCenter.getGlobalInstance().unregister(NotificationDef.N_VK_SHARE_SUCCESS, this);
    }

    /**
     * Builds a flat JSON object from alternating key and value arguments. For example, ("result",
     * 0, "msg", "x") gives {"result":0,"msg":"x"}. No arguments give "{}", an odd count throws
     * IllegalArgumentException, and a put failure is logged and also gives "{}".
     */
    String formatJson(Object... params) {
        if (params == null || params.length == 0) {
            return "{}";
        }
        if (params.length % 2 != 0) {
            throw new IllegalArgumentException("format json params is illegal");
        }
        String jsonStr;
        try {
            JSONObject data = JsonParser.obtainJSONObject();
            // Stepping by 2 with the bound length - 1 reads each key together with the value after
            // it; keys go through String.valueOf.
            for (int i = 0; i < params.length - 1; i += 2) {
                data.put(String.valueOf(params[i]), params[i + 1]);
            }
            jsonStr = data.toString();
        } catch (JSONException e) {
            MLog.error("GameCallAppController", "formatJson", e);
            jsonStr = "{}";
        }
        return jsonStr;
    }

    /**
     * 展示广告
     */
    private void showAd(final String context, final long seqId, final String reqJson) {
        MLog.info("GameCallAppController", "showAd context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson);
        // Parsing runs on a background thread; the ad readiness check and the dialog run on the
        // main thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String gid = jsonObject.optString("gid");
                    final int localAdId = jsonObject.optInt("localAdId");
                    // A missing or non-numeric localAdId reads as 0, and the game gets result 0
                    // with an error message; there is no dialog and no ad request.
                    if (localAdId == 0) {
                        String res = formatJson(
                                "gid", gid,
                                "localAdId", localAdId,
                                "result", 0,
                                "msg", "localAdId is illegal, please  check again");
                        MLog.info("GameCallAppController", "showAd error res: %s", res);
                        getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.showAdCallback, res);
                    } else {
                        // Closes the loading dialog once the ad readiness check runs
                        YYTaskExecutor.RunnableEx task = new YYTaskExecutor.RunnableEx() {
                            @Override
                            public void run() {
                                dismissProgressDialog();
                            }
                        };
                        task.setArg(true);
                        // When the ad is not ready, the dialog is shown and the call is recorded
                        // on the proxy so the result can reach this context and seqId later. The
                        // task is then queued again for 10 seconds to close the dialog if nothing
                        // else has.
                        YYTaskExecutor.postToMainThread(() -> {
                            if (!gameProxy.isAdReady(localAdId)) {
                                showProgressDialog();
                                gameProxy.pushAdJsCallRecord(context, seqId, localAdId);
                                YYTaskExecutor.postToMainThread(task, 10000);
                            }
                            // The ad is requested whether or not it is already ready; when it is
                            // ready, no dialog is shown and no call is recorded.
                            gameProxy.requestAd(localAdId, gid);
                        });
                        // This first run comes 50 ms after the post and closes the dialog only if
                        // one exists by then.
                        YYTaskExecutor.postToMainThread(task, 50);
                    }
                } else {
                    // Unparsable JSON gives result 0 without gid or localAdId.
                    String res = formatJson("result", 0, "msg", "call showAd param is illegal");
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.showAdCallback, res);
                }
            }
        });
    }

    /**
     * 检查广告缓存
     */
    private void checkAdCache(final String context, long seqId, String reqJson) {
        // Runs on the calling thread and always answers the game: -1 for unparsable JSON or a zero
        // localAdId, otherwise 1 when the ad service has the ad cached and 0 when it does not.
        MLog.info("GameCallAppController", "checkAdCache context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson);
        JSONObject jsonObject = parseJson(reqJson);
        if (jsonObject != null) {
            String gid = jsonObject.optString("gid");
            int localAdId = jsonObject.optInt("localAdId");
            if (localAdId == 0) {
                String res = formatJson(
                        "gid", gid,
                        "localAdId", localAdId,
                        "result", -1,
                        "msg", "localAdId is illegal, please  check again");
                MLog.info("GameCallAppController", "checkAdCache error res: %s", res);
                getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.checkAdCacheCallback, res);
            } else {
                boolean isAdReady = getServiceManager().getService(IAdService.class).hasAdCache(localAdId);
                String res = formatJson(
                        "gid", gid,
                        "localAdId", localAdId,
                        "result", isAdReady ? 1 : 0,
                        "msg", "success");
                MLog.info("GameCallAppController", "checkAdCache res: %s", res);
                getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.checkAdCacheCallback, res);
            }
        } else {
            String res = formatJson(
                    "result", -1,
                    "msg", "call checkAdCache param is illegal");
            getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.checkAdCacheCallback, res);
        }
    }

    /**
     * 请求拉取广告
     */
    private void requestAd(String context, long seqId, String reqJson) {
        // Only asks the ad service to cache a motivation-type ad and never answers the game. A
        // zero or missing localAdId is just logged, and debuggable builds also show a toast with
        // the id.
        MLog.info("GameCallAppController", "requestAd context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson);
        JSONObject jsonObject = parseJson(reqJson);
        if (jsonObject != null) {
            int localAdId = jsonObject.optInt("localAdId");
            if (RuntimeContext.sIsDebuggable) {
                ToastUtils.showToast(mContext, "requestAd=" + localAdId, Toast.LENGTH_SHORT);
            }
            if (localAdId == 0) {
                MLog.info("GameCallAppController", "requestAd error LocalAdId: %s", localAdId);
            } else {
                getServiceManager().getService(IAdService.class).cacheAd(localAdId, AdvertiseType.motivation.getValue(), null);
            }
        }
    }

    /**
     * All replies to the game go through this accessor, which returns the service passed to the
     * constructor.
     */
    final ICocosProxyService getCocosProxyService() {
        return cocosProxyService;
    }

    /**
     * Parsable JSON is answered with the gameId and whether the account logged in as a guest;
     * unparsable JSON gives code -1 with a message naming recharge.
     */
    private void isLoginGuest(final String context, final long seqId, final String reqJson) {
        MLog.info("GameCallAppController", "isLoginGuest context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String gameId = jsonObject.optString("gameId");
                    String res = formatJson(
                            "gameId", gameId,
                            "isGuest", AccountUtil.isLoginByGuest());
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.isLoginGuestCallback, res);
                } else {
                    String res = formatJson("code", -1, "msg", "call recharge param is illegal");
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.isLoginGuestCallback, res);
                }

            }
        });
    }

    /**
     * Any parsable request is answered with isOpen set to true, whatever the gameId; only
     * unparsable JSON gives code -1.
     */
    private void rechargeSwitch(final String context, final long seqId, final String reqJson) {
        MLog.info("GameCallAppController", "rechargeSwitch context: %s, seqId: %d, reqJson: %s", context, seqId, reqJson);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String gameId = jsonObject.optString("gameId");
                    String res = formatJson("gameId", gameId, "isOpen", true);
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.rechargeSwitchCallback, res);
                } else {
                    String res = formatJson("code", -1, "msg", "param is illegal");
                    getCocosProxyService().callGameFunction(context, seqId, CocosProxyType.rechargeSwitchCallback, res);
                }
            }
        });
    }

    /**
     * Does nothing when no dialog manager is attached. The existing dialog is reused, and the
     * empty cancel text and the two false flags are passed to ProgressDialog unchanged.
     */
    final void showProgressDialog() {
        if (mDialogLinkManager == null) {
            return;
        }
        if (progressDialog == null) {
            String cancelText = "";
            progressDialog = new ProgressDialog(cancelText, false, false, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    progressDialog = null;
                }

            });
        }
        mDialogLinkManager.showDialog(progressDialog);
    }

    /**
     * Both toastContent and showTime must be present; if either is missing, the JSONException is
     * logged and no toast appears. showTime 0 gives a short toast and any other value a long one.
     */
    private void showToast(String reqJson) {
        YYTaskExecutor.execute(() -> {
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                try {
                    String toastContent = jsonObject.getString("toastContent");
                    int showTime = jsonObject.getInt("showTime");
                    ToastUtils.showToast(mContext, toastContent, showTime == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MLog.error("GameCallAppController", e);
                }
            }
        });
    }

    /**
     * The null checks are made before posting and again on the main thread, because the dialog may
     * be dismissed, and its field cleared, between the post and the run.
     */
    final void dismissProgressDialog() {
        if (mDialogLinkManager == null || progressDialog == null) {
            return;
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && mDialogLinkManager != null) {
                    mDialogLinkManager.dismissDialog();
                }
            }
        });
    }


    @Nullable
    final JSONObject parseJson(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JsonParser.obtainJSONObject(json);
        } catch (JSONException ex) {
            MLog.error("GameCallAppController", "parseJson ", ex);
        }
        return jsonObject;
    }


    /**
     * Created on first use; notify and the relive-share branch share this one instance, so a
     * relive signal reaches the helper that saw the share start.
     */
    public ReliveEvent getReliveEvent() {
        if (reliveEvent == null) {
            reliveEvent = new ReliveEvent(cocosProxyService);
        }
        return reliveEvent;
    }


}
