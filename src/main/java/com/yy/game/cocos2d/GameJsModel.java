/*
 * Sends game messages over the app's protocol channel as AppWeb messages on the ikxd_appweb_d
 * service, through a single enum instance. pkGameSendReq sends a type and JSON text to the server.
 * transMsgToWebReq sends the same pair addressed to the other player's uid, which it reads from
 * the GameModel stored by registerWebMsgNotify. Calling it before registering, or after
 * unRegisterWebMsgNotify, drops the message. The registered notify handler only logs what arrives.
 */
package com.yy.game.cocos2d;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.service.callback.IIMPKGameListener;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;

import common.Header;

import ikxd.appweb.AppWeb;
import ikxd.appweb.TransMsgToServerReq;
import ikxd.appweb.TransMsgToWebReq;
import ikxd.appweb.Uri;

import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;

@Deprecated
public enum GameJsModel {
    instance;

    /**
     * Shared between the register and unregister calls and transMsgToWebReq, which reads the
     * single target uid from its other-player info.
     */
    GameModel mGameModel;
    static final String TAG = "GameJsModel";
    private ConcurrentLinkedQueue<IIMPKGameListener> mPKGameListener = new ConcurrentLinkedQueue<>();

    public void pkGameSendReq(String type, String jsonString) {
        MLog.info(TAG, "pkGameSendReq type:" + type + "--jsonString:" + jsonString);
        // The type and JSON text are passed unchanged and unchecked, so null or empty values are
        // sent as given.
        TransMsgToServerReq reqBody = new TransMsgToServerReq.Builder()
            .type(type)
            .context(jsonString)
            .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_appweb_d");
        AppWeb appWeb = new AppWeb.Builder()
            .header(header)
            .uri(Uri.kUriTransMsgToServerReq)
            .trans_msg_to_server_req(reqBody).build();
        // The response is ignored, so the caller never learns the outcome; the callback answers
        // true to the timeout query and false to the error query.
        ProtoManager.getInstance().send(appWeb, new IProtoCallback<AppWeb>() {
            @Override
            public void onResponse(@Nullable AppWeb response) {
            }

            @Override
            public boolean retryWhenTimeout(boolean downTimeout) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean downTimeout, String errorReason, int errorCode) {
                return false;
            }
        });
    }

    /**
     * 向web发消息
     */
    public void transMsgToWebReq(String type, String jsonString) {
        // Without a model or its other-player info there is no recipient uid, so the call only
        // logs and returns.
        if (mGameModel == null || mGameModel.getOtherInfo() == null) {
            MLog.info(TAG, "transMsgToWebReq info=null");
            return;
        }
        MLog.info(TAG, "transMsgToWebReq type" + type + "--jsonString" + jsonString);
        // The recipient list always holds exactly one uid, the other player's.
        TransMsgToWebReq reqBody =  new TransMsgToWebReq.Builder()
            .uids(Collections.singletonList(mGameModel.getOtherInfo().getUid()))
            .type(type)
            .context(jsonString)
            .build();
        Header header = ProtoManager.getInstance().getHeader("ikxd_appweb_d");
        AppWeb appWeb = new AppWeb.Builder()
            .header(header)
            .uri(Uri.kUriTransMsgToWebReq)
            .trans_msg_to_web_req(reqBody).build();
        ProtoManager.getInstance().send(appWeb, new IProtoCallback<AppWeb>() {
            @Override
            public void onResponse(@Nullable AppWeb response) {
            }

            @Override
            public boolean retryWhenTimeout(boolean downTimeout) {
                return true;
            }

            @Override
            public boolean retryWhenError(boolean downTimeout, String errorReason, int errorCode) {
                return false;
            }
        });
    }

    /**
     * The queue accepts duplicates, so adding the same listener twice stores it twice.
     */
    public void addPKGameListener(IIMPKGameListener listener) {
        if (mPKGameListener == null) {
            mPKGameListener = new ConcurrentLinkedQueue<>();
        }
        mPKGameListener.add(listener);
    }

    /**
     * Only logs; a kUriTransMsgToWebNotify message is recognised, but its contents are never read.
     */
    IProtoNotify notify = new IProtoNotify<AppWeb>() {
        @Override
        public String serviceName() {
            return "ikxd_appweb_d";
        }

        @Override
        public void onNotify(@NonNull AppWeb notify) {
            MLog.info(TAG, "IKXD_APPWEB_notify");
            if (notify.uri == Uri.kUriTransMsgToWebNotify) {
                MLog.info(TAG, "kUriTransMsgToWebNotify_have receive");
            }
        }
    };

    /**
     * The model is stored before the notify is registered, so outgoing web messages already have a
     * target when notifies start arriving.
     */
    public void registerWebMsgNotify(GameModel gameModel) {
        mGameModel = gameModel;
        ProtoManager.getInstance().registerNotify(notify);
    }

    /**
     * Clearing the model makes later transMsgToWebReq calls return early until the next
     * registration.
     */
    public void unRegisterWebMsgNotify() {
        mGameModel = null;
        ProtoManager.getInstance().unregisterNotify(notify);
    }
}
