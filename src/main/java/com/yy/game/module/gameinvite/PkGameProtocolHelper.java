/*
 * Builds and sends the three 1v1 PK game messages (invite, cancel, and accept or reject), each
 * wrapped in an IKXDPkGameProto envelope whose header comes from the "ikxd_pkgame_d" service. Each
 * send passes an IProtoCallback whose onResponse casts the message to the envelope and hands it to
 * handleResponse. handleResponse acts only when the response uri is the one that pairs with the
 * request. It then copies the protobuf fields into a bean for the optional listener. The methods
 * are static and share no state, and cancel and accept both name the pk by its pk id.
 */
package com.yy.game.module.gameinvite;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.squareup.wire.AndroidMessage;
import com.yy.appbase.account.AccountUtil;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.IMGameCancelReqBean;
import com.yy.hiyo.game.base.IMGameReqBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptReqBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;
import com.yy.hiyo.game.base.PkGameResource;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.pkgame.IKXDPKGameUri;
import ikxd.pkgame.IKXDPkGameProto;
import ikxd.pkgame.PPkGameImPkAcceptReq;
import ikxd.pkgame.PPkGameImPkAcceptRes;
import ikxd.pkgame.PPkGameImPkCancelReq;
import ikxd.pkgame.PPkGameImPkCancelRes;
import ikxd.pkgame.PPkGameImPkReq;
import ikxd.pkgame.PPkGameImPkRes;

import java.util.Map;

/**
 * <p>Description: 1v1发起、取消、接受协议的封装 </p>
 */
public class PkGameProtocolHelper {

    private static final String TAG = "PkGameProtocolHelper";

    /**
     * Invites bean's target uid to bean's game. defeatGameInfo maps game id to defeat count and is
     * dereferenced without a check, so it must be non-null. The listener may be null; it gets
     * onPkFail with the original bean on a null response, an error or a timeout, and
     * onPkGameImPkRes on a matching response.
     */
    public static void sendPkGameRequest(final IMGameReqBean bean, Map<String, Integer> defeatGameInfo,
                                         final IIMPKGameListener listener) {
        MLog.info(TAG, "gamePkRequest");
        // The full JSON dump of the bean is logged only in debuggable builds.
        if (RuntimeContext.sIsDebuggable) {
            MLog.info(TAG, "gamePkRequest IMGameReqBean %s", new Gson().toJson(bean));
        }
        String gameId = bean.getGameId();
        // A null game id, nick or picture url is sent as an empty string, never as null.
        gameId = gameId == null ? "" : gameId;
        String myNick = bean.getMyNick();
        myNick = myNick == null ? "" : myNick;
        String myPicUrl = bean.getMyPicUrl();
        myPicUrl = myPicUrl == null ? "" : myPicUrl;

        PPkGameImPkReq.Builder reqBuilder = new PPkGameImPkReq.Builder()
                .target_uid(bean.getTargetUid())
                .game_id(gameId)
                .my_nick(myNick)
                .is_new_user(AccountUtil.isTodayRegister())
                .my_pic_url(myPicUrl)
                .from_type(bean.getFromType())
                .my_sex(bean.getMySex())
                .is_gold(bean.isGoldGame())
                .b_experiment(bean.isExperiment())
                .game_ver(StringUtils.parseLong(bean.getGameVersion()));

        // The defeat count is set only when the map has an entry for this game id; otherwise the
        // field is left unset on the builder.
        if(defeatGameInfo.get(bean.getGameId()) != null) {
            reqBuilder.game_defeat_count(defeatGameInfo.get(bean.getGameId()));
        }

        PPkGameImPkReq reqBody = reqBuilder.build();
        // Each request gets a fresh header from ProtoManager for the pk game service.
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqPkg = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameImPkReq)
                .im_pk_req(reqBody)
                .build();
        ProtoManager.getInstance().send(reqPkg, new IProtoCallback<IKXDPkGameProto>() {
            public void handleResponse(@Nullable IKXDPkGameProto repsPkg) {
                MLog.info(TAG, "gamePkRequest onResponse");
                // A null response counts as failure. Here the listener is called directly on the
                // callback's thread, while the error and timeout paths post to the main thread.
                if (null == repsPkg) {
                    if (listener != null) {
                        listener.onPkFail(bean);
                    }
                    return;
                }
                // A response with any other uri is ignored, and the listener hears nothing.
                if (repsPkg.uri == IKXDPKGameUri.kUriIKXDPkGameImPkRes) {
                    MLog.info(TAG, "kUriIKXDPkGameImPkRes");
                    PPkGameImPkRes imPkRes = repsPkg.im_pk_res;
                    if (listener != null) {
                        // Body fields are copied whatever the header code is, and code is passed
                        // along so the listener can judge success.
                        IMGameResBean resBean = IMGameResBean.newBuilder()
                                .fromType(imPkRes.from_type)
                                .gameId(imPkRes.game_id)
                                .pk_id(imPkRes.pk_id)
                                .reqTime(imPkRes.req_time * 1000L)
                                .targetUid(imPkRes.target_uid)
                                .isGoldGame(imPkRes.is_gold)
                                .timeout(imPkRes.timeout)
                                .code(repsPkg.header.code)
                                .build();

                        listener.onPkGameImPkRes(resBean);
                    }
                }
            }

            // Both failure hooks report onPkFail once, posted to the main thread, and return
            // false.
            public boolean retryWhenError(boolean isTimeOut, String msg, int uri) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPkFail(bean);
                        }
                    }
                });
                return false;
            }

            // Unlike cancel and accept, which return true on timeout and notify nobody, the invite
            // reports failure on timeout and returns false.
            public boolean retryWhenTimeout(boolean hasSentagain) {
                YYTaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPkFail(bean);
                        }
                    }
                });
                return false;
            }

            @Override
            public void onResponse(@Nullable AndroidMessage message) {
                handleResponse((IKXDPkGameProto) message);
            }
        });

    }

    /**
     * Asks the server to cancel the pk with this pk id for the target uid. bean is dereferenced
     * unchecked and so must be non-null. The listener is told only through onPkCancelRes on a
     * matching response; null, errors and timeouts reach it not at all.
     */
    public static void sendPkCancelRequest(IMGameCancelReqBean bean, final IIMPKGameListener listener) {
        PPkGameImPkCancelReq reqBody = new PPkGameImPkCancelReq.Builder()
                .target_uid(bean.getTargetUid())
                .pk_id(bean.getPkId())
                .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqPkg = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameImPkCancelReq)
                .im_pk_cancel_req(reqBody)
                .build();
        ProtoManager.getInstance().send(reqPkg, new IProtoCallback<IKXDPkGameProto>() {
            public void handleResponse(@Nullable IKXDPkGameProto repsPKg) {
                if (null == repsPKg) {
                    return;
                }
                // Only the cancel response uri triggers the callback, and the response body's
                // fields are not passed on.
                if (repsPKg.uri == IKXDPKGameUri.kUriIKXDPkGameImPkCancelRes) {
                    MLog.info(TAG, "kUriIKXDPkGameImPkCancelRes");
                    PPkGameImPkCancelRes imPKCancelRes = repsPKg.im_pk_cancel_res;
                    if (listener != null) {
                        listener.onPkCancelRes();
                    }

                }
            }

            // Error returns false and timeout returns true, and neither notifies the listener.
            public boolean retryWhenError(boolean isTimeOut, String msg, int uri) {
                return false;
            }

            public boolean retryWhenTimeout(boolean hasSentagain) {
                return true;
            }

            @Override
            public void onResponse(@Nullable AndroidMessage message) {
                handleResponse((IKXDPkGameProto) message);
            }
        });
    }

    /**
     * Sends the local user's answer to an invite identified by pk id. A null acceptBean is logged
     * and dropped. The same bean's isAccept sets the request's accept flag and later picks which
     * global notification is posted.
     */
    public static void sendPkAcceptRequest(final IMPKAcceptReqBean acceptBean, final IIMPKGameListener listener) {
        if (acceptBean == null) {
            MLog.error(TAG, "gameReq null");
            return;
        }
        PPkGameImPkAcceptReq reqBody = new PPkGameImPkAcceptReq.Builder()
                .accept(acceptBean.isAccept())
                .my_nick(acceptBean.getMyNick())
                .my_pic_url(acceptBean.getMyPicUrl())
                .pk_id(acceptBean.getPkId())
                .my_sex(acceptBean.getMySex())
                .is_new_user(AccountUtil.isTodayRegister()) //当天注册的用户为true
                .refuse_type(0)
                .game_ver(StringUtils.parseLong(acceptBean.getGameVersion()))
                .is_gold(acceptBean.isGoldGame())
                .build();

        Header header = ProtoManager.getInstance().getHeader("ikxd_pkgame_d");
        IKXDPkGameProto reqPkg = new IKXDPkGameProto.Builder()
                .header(header)
                .uri(IKXDPKGameUri.kUriIKXDPkGameImPkAcceptReq)
                .im_pk_accept_req(reqBody)
                .build();
        // The header's seqid is logged so this request can be matched to server-side logs.
        MLog.info(TAG, "gamePKAcceptReq==>seqid=%s", header.seqid);
        ProtoManager.getInstance().send(reqPkg, new IProtoCallback<IKXDPkGameProto>() {
            public void handleResponse(@Nullable IKXDPkGameProto repsPKg) {
                if (null == repsPKg) {
                    return;
                }
                // Any other uri or a null response is dropped with no listener call.
                if (repsPKg.uri == IKXDPKGameUri.kUriIKXDPkGameImPkAcceptRes) {
                    PPkGameImPkAcceptRes imPkAcceptRes = repsPKg.im_pk_accept_res;
                    MLog.info(TAG, "PkAcceptRes isGoldGame :%b", imPkAcceptRes.is_gold);
                    // The nested resource must be present in the response, since roomId, token,
                    // url and payload are read from it directly; the token ByteString is copied to
                    // a byte array.
                    PkGameResource resource = PkGameResource.newBuilder().
                            roomid(imPkAcceptRes.resource.roomId).
                            token(imPkAcceptRes.resource.token.toByteArray()).
                            url(imPkAcceptRes.resource.url).
                            payload(imPkAcceptRes.resource.info_payload).
                            build();
                    IMPKAcceptResBean resBean = IMPKAcceptResBean.newBuilder()
                            .accept(imPkAcceptRes.accept)
                            .gameId(imPkAcceptRes.gameid)
                            .fromType(imPkAcceptRes.from_type)
                            .inviteUid(imPkAcceptRes.invite_uid)
                            .pkId(imPkAcceptRes.pk_id)
                            .resource(resource)
                            .isGoldGame(imPkAcceptRes.is_gold)
                            .code(repsPKg.header.code)
                            .build();
                    // The listener runs before the global notification, so its handling comes
                    // first on this thread.
                    if (listener != null) {
                        listener.onPkAcceptRes(resBean);
                    }
                    // The branch follows the request's accept flag, not the accept field in the
                    // response. Accept posts GAME_ACCEPT_INVITE with only the inviter uid; reject
                    // posts GAME_REJECT_INVITE with the whole response bean.
                    if (acceptBean.isAccept()) {
                        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_ACCEPT_INVITE, imPkAcceptRes.invite_uid));
                    } else {
                        NotificationCenter.getGlobalInstance().notify(Notification.obtain(GameNotificationDef.GAME_REJECT_INVITE, resBean));
                    }
                }
            }

            // As with cancel, errors return false and timeouts return true, and the listener hears
            // of neither.
            public boolean retryWhenError(boolean isTimeOut, String msg, int uri) {
                return false;
            }

            public boolean retryWhenTimeout(boolean hasSentagain) {
                return true;
            }

            @Override
            public void onResponse(@Nullable AndroidMessage message) {
                handleResponse((IKXDPkGameProto) message);
            }
        });
    }

}
