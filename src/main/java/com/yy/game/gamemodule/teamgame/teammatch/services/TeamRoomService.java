/*
 * Declares the user's team actions: create, join, play again, match, cancel, change mode and
 * leave, plus the listeners for match and team changes. Only getTeamInfo, joinTeam, playAgain,
 * removeTeamInfoListener and setTeamChangeListener are abstract. start and setModeParams do
 * nothing by default. Most other operations come as two default methods that call each other, so
 * an implementation must override at least one of each pair, and callers may then use either name.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.LeaveTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamLeaveCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/**
 * 用户的队伍: 创建、加入、再来一局、匹配、取消、切换模式、离开; 靠心跳保持.
 * TeamRoomController 用自己的方法名实现它; TeamMatchModule(一个 TeamRoomController)覆盖匹配窗口用的方法名.
 * 下面每对方法名都交给实现类覆盖的那一个.
 */
public interface TeamRoomService {
    default void start() {
    }

    default void setModeParams(GameModeInfo modeInfo) {
    }

    TeamInfo getTeamInfo(String teamId);

    void joinTeam(GameInfo gameInfo, int template, String teamId, UserInfoKS user, long inviteUid, JoinRoomCallback callback);

    void playAgain(GameInfo gameInfo, int template, UserInfoKS user, String roomId, int seatNumber, PlayAgainCallback callback);

    void removeTeamInfoListener(TeamInfoListener listener);

    void setTeamChangeListener(TeamChangeListener listener);

    /**
     * getCurrentTeamId and getTeamId forward to each other, so at least one of them must be
     * overridden.
     */
    default String getCurrentTeamId() {
        return getTeamId();
    }

    default String getTeamId() {
        return getCurrentTeamId();
    }

    /**
     * The boolean passes through unchanged even though the two names differ: createTeam calls it
     * gold and createRoom calls it fromType.
     */
    default void createTeam(GameInfo gameInfo, int template, boolean gold, UserInfoKS user, TeamCreateCallback callback) {
        createRoom(gameInfo, template, gold, user, callback);
    }

    default void createRoom(GameInfo gameInfo, int template, boolean fromType, UserInfoKS user, TeamCreateCallback callback) {
        createTeam(gameInfo, template, fromType, user, callback);
    }

    /**
     * getGameRoomInfo pairs with createTeam(CreateTeamCallback), and getRoomInfo also lands on
     * getGameRoomInfo. Overriding either member of the pair therefore serves all three names.
     */
    default void getGameRoomInfo(CreateTeamCallback callback) {
        createTeam(callback);
    }

    default void createTeam(CreateTeamCallback callback) {
        getGameRoomInfo(callback);
    }

    default void getRoomInfo(CreateTeamCallback callback) {
        getGameRoomInfo(callback);
    }

    /**
     * getPlayingTeamInfo and fetchTeamList forward to each other; override one of them.
     */
    default void getPlayingTeamInfo(PlayingTeamCallback callback) {
        fetchTeamList(callback);
    }

    default void fetchTeamList(PlayingTeamCallback callback) {
        getPlayingTeamInfo(callback);
    }

    /**
     * startMatch and startTeamMatch form a pair that passes the start and gold flags through
     * unchanged.
     */
    default void startMatch(String teamId, GameInfo gameInfo, int template, boolean start, boolean gold) {
        startTeamMatch(teamId, gameInfo, template, start, gold);
    }

    default void startTeamMatch(String teamId, GameInfo gameInfo, int template, boolean start, boolean gold) {
        startMatch(teamId, gameInfo, template, start, gold);
    }

    default void cancelMatch(String teamId, CancelMatchCallback callback) {
        cancelTeamMatch(teamId, callback);
    }

    default void cancelTeamMatch(String teamId, CancelMatchCallback callback) {
        cancelMatch(teamId, callback);
    }

    /**
     * changeMode pairs with requestTeamAction, and both carry the new template.
     */
    default void changeMode(String teamId, int template, ChangeModeCallback callback) {
        requestTeamAction(teamId, template, callback);
    }

    default void requestTeamAction(String teamId, int template, ChangeModeCallback callback) {
        changeMode(teamId, template, callback);
    }

    default void leaveTeam(String teamId, TeamLeaveCallback callback) {
        // The cast makes Java pick the LeaveTeamCallback overload, because overloads are chosen by
        // static type. A null callback stays null.
        leaveTeam(teamId, (LeaveTeamCallback) callback);
    }

    default void leaveTeam(String teamId, LeaveTeamCallback callback) {
        // A null callback, or one that is already a TeamLeaveCallback, is cast and passed on. Any
        // other LeaveTeamCallback is wrapped so that its onSuccess and onFailure still receive the
        // team id and error code. Overriding either leaveTeam overload ends the hand-off between
        // the two.
        leaveTeam(teamId, callback == null || callback instanceof TeamLeaveCallback ? (TeamLeaveCallback) callback
            : new TeamLeaveCallback() {
                @Override
                public void onSuccess(String id) {
                    callback.onSuccess(id);
                }

                @Override
                public void onFailure(String id, long errorCode) {
                    callback.onFailure(id, errorCode);
                }
            });
    }

    /**
     * addTeamInfoListener and setTeamInfoListener are one operation under two names. Removal has
     * no alias and is abstract.
     */
    default void addTeamInfoListener(TeamInfoListener listener) {
        setTeamInfoListener(listener);
    }

    default void setTeamInfoListener(TeamInfoListener listener) {
        addTeamInfoListener(listener);
    }

    /**
     * Match-cancel listeners are added through the addMatchCancelListener/setUserJoinCallback pair
     * and removed through removeMatchCancelListener/clearUserJoinCallback. An implementation
     * overrides one name in each pair.
     */
    default void addMatchCancelListener(TeamMatchCancelListener listener) {
        setUserJoinCallback(listener);
    }

    default void setUserJoinCallback(TeamMatchCancelListener listener) {
        addMatchCancelListener(listener);
    }

    default void removeMatchCancelListener(TeamMatchCancelListener listener) {
        clearUserJoinCallback(listener);
    }

    default void clearUserJoinCallback(TeamMatchCancelListener listener) {
        removeMatchCancelListener(listener);
    }
}
