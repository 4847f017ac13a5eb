// Stand-in for the host app's channel handle (com.yy.hiyo.channel.base.service.IChannel).
package com.yy.hiyo.channel.base.service;

import com.yy.hiyo.channel.base.EnterParam;
import com.yy.hiyo.channel.base.bean.ChannelBannedData;
import com.yy.hiyo.channel.base.bean.ChannelDetailInfo;
import com.yy.hiyo.channel.base.bean.EnterChannelData;
import com.yy.hiyo.channel.base.bean.create.CreateChannelParams;

public interface IChannel {
    String getChannelId();

    IRoleService getRoleService();

    IDataService getDataService();

    IMsgService getMsgService();

    IMediaService getMediaService();

    void join(EnterParam param, IJoinCallBack callBack);

    void leave(EnterParam param);

    void disbandChannel(String channelId, IDisbandCallBack callBack);

    interface ICreateCallBack {
        void onSuccess(ChannelDetailInfo info);

        void onFailByGroupNumLimit(String msgTip);

        void onContainSensitiveWord(CreateChannelParams params, String msgTip);

        void onNoPermission(String msgTip);

        void onNoUseOldVersion(String msgTip);

        void onError(int errorCode, String msgTip, Exception e);

        void onOtherError(String msgTip);
    }

    interface IDisbandCallBack {
        void onSuccess(String channelId);

        void onFailByStillHasOthersIn(String channelId);

        void onFailByCannotDeleteTopChannel(String channelId);

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }

    interface IJoinCallBack {
        void onSuccess(EnterParam requestParams, ChannelDetailInfo info, EnterChannelData data);

        void onNotMatchChannel(EnterParam param);

        void onInBlackList(EnterParam requestParams, String msgTip);

        void onInOwnerBlackList(EnterParam requestParams, String msgTip);

        void onFailNumberNoArrow(EnterParam requestParams, String msgTip);

        void onFailByOnlineLimit(EnterParam requestParams, String msgTip);

        void onFailByNeedPassword(EnterParam requestParams, String msgTip);

        void onFailByPasswordError(EnterParam requestParams, String msgTip);

        void onKickOffFrozenError(EnterParam requestParams, String msgTip);

        void onCrossRegionNotAllow(EnterParam requestParams, String msgTip);

        void onFailByChannelNotExist(EnterParam requestParams, String msgTip);

        void onChannelBanned(EnterParam requestParams, ChannelBannedData bannedData, String msgTip);

        void onFailByPasswordTryTooFrequently(EnterParam requestParams, String msgTip);

        void onPrivateChannel(EnterParam requestParams, String msgTip);

        void onFailByInviteExpire(EnterParam requestParams, String msgTip);

        void onFailByInviteClickMaxLimit(EnterParam requestParams, String msgTip);

        void onFailChannelMatchFail(EnterParam requestParams, String msgTip);

        void onFailChannelAllDisBand(EnterParam requestParams, String msgTip);

        void onRetryUnBannedChannel(String channelId, EnterParam requestParams, String msgTip);

        void onFailEnterMultiVideoRoom(EnterParam requestParams, String msgTip);

        void onFailClientHardwareBad(EnterParam requestParams, String msgTip);

        void onFailChannelShowNumLimit(EnterParam requestParams, String msgTip);

        void onFailSensitive(EnterParam requestParams, String msgTip);

        void onOtherError(EnterParam requestParams, String msgTip);

        void onError(EnterParam requestParams, int errorCode, String errorTips, Exception e);

        void onAgeLimit(EnterParam requestParams, String msgTip);
    }
}
