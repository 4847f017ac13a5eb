// Stand-in for the host app's channel data service (com.yy.hiyo.channel.base.service.IDataService).
package com.yy.hiyo.channel.base.service;

import com.yy.hiyo.channel.base.bean.ChannelDetailInfo;

public interface IDataService {
    void fetchChannelDetailInfo(IGetDetailInfoCallBack callBack);

    void getChannelBaseInfo(IGetDetailInfoCallBack callBack);

    void updateannouncement(String announcement, boolean notify, IUpdateInfoCallBack callBack);

    void updateAvatar(String avatarUrl, IUpdateAvatarCallback callback);

    void updateName(String name, IUpdateNameCallBack callBack);

    interface IGetDetailInfoCallBack {
        void onSuccess(String channelId, ChannelDetailInfo info);

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }

    interface IUpdateInfoCallBack {
        void onSuccess(IChannel channel);

        void onContainSensitiveWord();

        void onFailUnauthorized();

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }

    interface IUpdateAvatarCallback {
        void onSuccess(String avatarUrl);

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }

    interface IUpdateNameCallBack {
        void onSuccess(IChannel channel);

        void renameLimit(String toast);

        void onContainSensitiveWord();

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }
}
