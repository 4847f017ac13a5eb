/*
 * Handles inviting friends and sharing for the team room. Implementations supply the abstract
 * methods, and the default methods are alternate names that forward to them. The overloads that
 * take a template go to the IM and template variants. onTeamEntered fixes the order for entering a
 * team: onEnterRoom first, then onTeamDataReady with the team, game and template.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import android.content.Context;

import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamInviteNotifyListener;
import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamInviteServicesController;
import com.yy.game.module.gameinvite.panel.InvitePanel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.config.GameShareConfig;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;
import com.yy.hiyo.game.service.IGameTeamInviteService;

/** 组队房间可邀请的好友、邀请和分享 */
public interface TeamInviteProvider {
    TeamInviteServicesController.InviteFriendContainer getInviteContainer();

    GameShareConfig getGameShareConfig();

    InvitePanel getInvitePanel(boolean isBig, Context context, String roomId, boolean isParty);

    void onEnterRoom();

    void onExitRoom();

    void inviteFriend(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData friend);

    void inviteFriendByIm(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData friend, int template);

    void shareToChannel(Context context, int shareChannel, GameInfo info, String teamId);

    void shareToChannelWithTemplate(Context context, int shareChannel, GameInfo info, String teamId, int template);

    void registerInviteNotify(TeamInviteNotifyListener listener);

    void onTeamDataReady(String teamId, GameInfo info, int template);

    void setInviteShareData(InviteShareData shareData);

    /**
     * getInviteFriendContainer and getShareConfig are aliases of getInviteContainer and
     * getGameShareConfig.
     */
    default TeamInviteServicesController.InviteFriendContainer getInviteFriendContainer() {
        return getInviteContainer();
    }

    default GameShareConfig getShareConfig() {
        return getGameShareConfig();
    }

    /**
     * Without a template the invite goes through inviteFriend. The five-argument overload below,
     * which takes a template, goes through inviteFriendByIm instead.
     */
    default void sendInvite(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData friend) {
        inviteFriend(teamService, teamId, info, friend);
    }

    default void sendInvite(IGameTeamInviteService teamService, String teamId, GameInfo info, InviteFriendData friend, int template) {
        inviteFriendByIm(teamService, teamId, info, friend, template);
    }

    /**
     * Platform sharing without a template uses shareToChannel. share, which takes a template, uses
     * shareToChannelWithTemplate.
     */
    default void shareToPlatform(Context context, int shareChannel, GameInfo info, String teamId) {
        shareToChannel(context, shareChannel, info, teamId);
    }

    default void share(Context context, int shareChannel, GameInfo info, String teamId, int template) {
        shareToChannelWithTemplate(context, shareChannel, info, teamId, template);
    }

    default void setGameData(InviteShareData shareData) {
        setInviteShareData(shareData);
    }

    /** 用户已在队伍里: 加载可邀请的好友和分享链接 */
    default void onTeamEntered(String teamId, GameInfo info, int template) {
        // Room entry is signalled before the team data, so an implementation can rely on
        // onEnterRoom having already run when onTeamDataReady arrives.
        onEnterRoom();
        onTeamDataReady(teamId, info, template);
    }
}
