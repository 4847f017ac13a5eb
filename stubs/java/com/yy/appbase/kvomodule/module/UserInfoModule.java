// Stand-in for the host app's observable user module (com.yy.appbase.kvomodule.module.UserInfoModule): one UserInfoKS
// per uid, filled from the host's IUserInfoService profiles; callbacks on the main thread.
package com.yy.appbase.kvomodule.module;

import android.os.Handler;
import android.os.Looper;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.service.IUserInfoService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.callback.OnProfileCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoModule {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Map<Long, UserInfoKS> mUsers = new ConcurrentHashMap<>();
    private final HeadFrameType mHeadFrameType = new HeadFrameType();

    /** The current user's head frame; the host changes it with setValue("headFrameType", id). */
    public HeadFrameType getHeadFrameType() {
        return mHeadFrameType;
    }

    public UserInfoKS getCacheUserInfo(long uid) {
        UserInfoKS ks = mUsers.get(uid);
        if (ks == null) {
            ks = new UserInfoKS(uid);
            IUserInfoService s = ServiceManagerProxy.getService(IUserInfoService.class);
            if (s != null) {
                UserInfoBean bean = s.getUserInfo(uid, null);
                ks.update(bean);
            }
            UserInfoKS old = mUsers.putIfAbsent(uid, ks);
            if (old != null) {
                ks = old;
            }
        }
        return ks;
    }

    public UserInfoKS updateUserInfoIfNotExist(UserInfoKS info) {
        UserInfoKS old = mUsers.putIfAbsent(info.uid, info);
        return old == null ? info : old;
    }

    public UserInfoKS getUserInfo(long uid, OnProfileCallback callback) {
        UserInfoKS ks = getCacheUserInfo(uid);
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(callback.id(), Collections.singletonList(ks)));
        }
        return ks;
    }

    public List<UserInfoKS> getUserInfos(List<Long> uids, OnProfileCallback callback) {
        List<UserInfoKS> list = new ArrayList<>();
        for (Long uid : uids) {
            list.add(getCacheUserInfo(uid));
        }
        if (callback != null) {
            MAIN.post(() -> callback.onSuccess(callback.id(), list));
        }
        return list;
    }
}
