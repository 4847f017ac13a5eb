/*
 * Fetches the current user's friend list through the API gateway over the proto channel and
 * delivers it to a FriendsCallback on the main thread. getInstance creates one shared instance
 * lazily, using double-checked locking. getFriends builds a request capped at 40 entries, wraps it
 * in a gateway envelope with a header and uri, and sends it. A usable response is turned into
 * FriendBean objects and passed to dispatchFriends. A null response, a timeout or an error goes to
 * dispatchFailure instead, so each response, timeout or error path triggers exactly one of the two
 * dispatch helpers.
 */
package com.yy.game.bean;

import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoCallback;

import common.Header;

import ikxd.apigateway.ApiGateway;
import ikxd.apigateway.GetHFAFriendsReq;
import ikxd.apigateway.Uri;
import ikxd.apigateway.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class FriendListDataModel {
    private static FriendListDataModel instance;

    public static FriendListDataModel getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (FriendListDataModel.class) {
                if (instance == null) {
                    instance = new FriendListDataModel();
                }
            }
        }
        return instance;
    }

    private FriendListDataModel() {

    }

    public void getFriends(final FriendsCallback callback) {
        GetHFAFriendsReq reqBody = new GetHFAFriendsReq.Builder()
            .limit((long) 40)
            .build();
        // The header comes from ProtoManager for the named service string and is attached to the
        // envelope, not to the request body.
        Header header = ProtoManager.getInstance().getHeader("ikxd_apigateway_d");
        // The envelope carries the header, the friends request body, and the uri constant that
        // matches that body.
        final ApiGateway gateway = new ApiGateway.Builder()
            .header(header)
            .get_hfa_friends_req(reqBody)
            .uri(Uri.kUriGetHFAFriendsReq)
            .build();
        ProtoManager.getInstance().send(gateway, new IProtoCallback<ApiGateway>() {
            @Override
            public void onResponse(@Nullable ApiGateway response) {
                // A missing envelope or a missing friends result is treated as a full failure,
                // with no partial list.
                if (response == null || response.get_hfa_friends_res == null) {
                    MLog.error("FriendListDataModel", "getFriends error, proto is null");
                    dispatchFailure(callback);
                    return;
                }
                List<UserInfo> result = response.get_hfa_friends_res.users;
                List<FriendBean> resList = new ArrayList<>();
                // Input order is kept, one FriendBean per UserInfo. An empty users list still
                // reaches onSuccess as an empty list rather than failing.
                for (UserInfo user : result) {
                    FriendBean friendBean = new FriendBean(user);
                    resList.add(friendBean);
                }
                MLog.info("FriendListDataModel", "on get friends success,size:%d", resList.size());
                dispatchFriends(resList, callback);
            }

            @Override
            public boolean retryWhenTimeout(boolean downTimeout) {
                MLog.info("FriendListDataModel", "on load friends timeout:" + downTimeout);
                // A timeout is reported as failure immediately, and false is returned to the retry
                // query.
                dispatchFailure(callback);
                return false;
            }

            @Override
            public boolean retryWhenError(boolean downTimeout, String errorReason, int errorCode) {
                MLog.info("FriendListDataModel", "on load friends error:%s ,code:%d", errorReason, errorCode);
                // The error reason and code are only logged; the callback gets a plain onFail with
                // neither.
                dispatchFailure(callback);
                return false;
            }
        });
    }

    private void dispatchFriends(final List<FriendBean> list, final FriendsCallback callback) {
        // The null check runs inside the posted runnable, so a null callback is silently ignored
        // on the main thread.
        YYTaskExecutor.postToMainThread(() -> {
            if (callback != null) {
                callback.onSuccess(list);
            }
        });
    }

    private void dispatchFailure(final FriendsCallback callback) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * Per getFriends call, exactly one of these is invoked, and always from a main-thread post.
     */
    public interface FriendsCallback {
        void onSuccess(List<FriendBean> list);
        void onFail();
    }
}
