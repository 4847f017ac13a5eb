// Stand-in for the host app's channel role service (com.yy.hiyo.channel.base.service.IRoleService).
package com.yy.hiyo.channel.base.service;

import com.yy.hiyo.channel.base.bean.ChannelUser;
import com.yy.hiyo.channel.base.bean.JoinApproveData;
import com.yy.hiyo.channel.base.bean.OnlineInfo;
import com.yy.hiyo.proto.ProtoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IRoleService {
    void acceptRole(String inviteId, boolean accept, IAcceptRoleInviteCallBack callBack);

    void setRole(long uid, int role, String source, ISetRoleCallBack callBack);

    void setRole(Map<Long, Integer> roles, String source, ISetRolesCallBack callBack);

    void getChannelOnlineUserList(ProtoManager.Page page, IGetOnlineUserListCallBack callBack);

    void getMemberAndMasterList(int num, int offset, IGetUserListCallBack callBack, boolean allowCache);

    void joinApprove(JoinApproveData data, IJoinApproveCallBack callBack);

    void applyJoin(String source, IJoinApplyCallBack callBack);

    void getMyRole(IGetRoleCallBack callBack);

    class SetRoleRes {
        public int role;
        public boolean waitForAccept;

        public SetRoleRes(int role, boolean waitForAccept) {
            this.role = role;
            this.waitForAccept = waitForAccept;
        }
    }

    interface IAcceptRoleInviteCallBack {
        void onSuccess(String cId, ChannelUser user);

        void onInviteAlreadyInvalidError(String cId, String inviteId);

        void onError(String cId, int errorCode, String errorTips, Exception e);

        void onFailByMemberReachLimit(String cid, String inviteId);

        void onFailByJoinedChannelLimit(String cid, String inviteId);

        void onAlreadyJoined(String cid, String inviteId);

        void onFailByJoinedFrozeLimit(String applyCId, int leftFrozeTime);

        void onChannelNoExit(String cid, long errorCode);

        void onChannelBanned(String cid, long code);

        void onChannelJoinBanForever(String cid, long code);

        void onNotInChannel(String cid, long code);

        void onOtherRejected(String cid, long code);

        void onNoArrow(String cid, long code);
    }

    interface ISetRoleCallBack {
        void onSuccess(String channelId, long uid, boolean waitForAccept);

        void onNoPermissionError(String cId);

        void onFailByJoinedLvLimit(String applyCId);

        void onFailByAlreadyIsThisRole(String cId);

        void onFailByMemberReachLimit();

        void onFailByJoinedChannelLimit();

        void onError(String channelId, int errorCode, String errorTips, Exception e);

        void onHaveJoinedFamily(String channelId);
    }

    interface ISetRolesCallBack {
        void onSuccess(String channelId, HashMap<Long, SetRoleRes> results);

        void onFailByJoinedLvLimit(String applyCId);

        void onError(String channelId, int errorCode, String errorTips, Exception e);

        void onHaveJoinedFamily(String channelId);
    }

    interface IGetOnlineUserListCallBack {
        void onSuccess(String channel, ProtoManager.Page resultPage, OnlineInfo data);

        void onError(String channel, int errorCode, String errorTips, Exception e);
    }

    interface IGetUserListCallBack {
        void onSuccess(IChannel channel, long total, List<ChannelUser> members);

        void onError(IChannel channel, int errorCode, String errorTips, Exception e);
    }

    interface IJoinApproveCallBack {
        void onSuccess(String cId, String applyId, ChannelUser user);

        void onNoPermissionError(String cId, String applyId);

        void onFailByMemberReachLimit(String cId, String applyId);

        void onApplyAlreadyInvalidError(String cId, String applyId);

        void onFailByJoinedChannelLimit(String cId, String applyId);

        void onAlreadyJoined(String cId, String applyId);

        void onError(String cId, int errorCode, String errorTips, Exception e);

        void onChannelNoExit(String cid, long errorCode);

        void onFailAlreadHaveFamily(String cid, long code);

        void onChannelBanned(String cid, long code);

        void onChannelJoinBanForever(String cid, long code);

        void onNotInChannel(String cid, long code);

        void onOtherRejected(String cid, long code);

        void onNoArrow(String cid, long code);
    }

    interface IJoinApplyCallBack {
        void onSuccess(String cId, String applyId, ChannelUser user);

        void onFailByMemberReachLimit(String cId);

        void onFailByJoinedChannelLimit(String cId);

        void onFailByJoinedFrozeLimit(String applyCId, int leftFrozeTime);

        void onFailByJoinedLvLimit(String applyCId);

        void onJoinBanForever(String cId);

        void onAlreadyJoined(String cId);

        void onFailByInOwnerBlackList(String applyCId, String msgTips);

        void onError(String cId, int errorCode, String errorTips, Exception e);

        void onHaveJoinedFamily(String applyCId);
    }

    interface IGetRoleCallBack {
        void onSuccess(String channelId, int roleType);

        void onError(String channelId, int errorCode, String errorTips, Exception e);
    }
}
