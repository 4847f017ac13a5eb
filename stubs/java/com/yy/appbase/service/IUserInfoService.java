// Stand-in for the host app's user profile service (com.yy.appbase.service.IUserInfoService).
package com.yy.appbase.service;

import android.content.Context;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.callback.IProfileOperationCallback;
import com.yy.appbase.service.callback.OnAlbumCallback;
import com.yy.appbase.service.callback.OnGameHistoryCallback;
import com.yy.appbase.service.callback.OnProfileListCallback;

import java.util.List;

public interface IUserInfoService {
    UserInfoBean getUserInfo(long uid, OnProfileListCallback callback);

    List<UserInfoBean> getUserInfo(List<Long> uids, OnProfileListCallback callback);

    void clearUserCache(List<Long> uids);

    void getAlbum(long uid, OnAlbumCallback callback);

    void getGameHistory(long uid, OnGameHistoryCallback callback);

    void showProfileCard(Context context, int screenType, long uid, IProfileOperationCallback callback, boolean fromGame);
}
