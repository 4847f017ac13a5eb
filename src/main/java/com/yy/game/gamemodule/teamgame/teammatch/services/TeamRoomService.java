package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CancelMatchCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamLeaveCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** The user's team: create, join, play again, match, cancel, change mode, leave; keeps it alive by heartbeats. */
public interface TeamRoomService {
    void start();

    void setModeParams(GameModeInfo modeInfo);

    TeamInfo getTeamInfo(String teamId);

    String getCurrentTeamId();

    void createTeam(GameInfo gameInfo, int template, boolean gold, UserInfoKS user, TeamCreateCallback callback);

    void joinTeam(GameInfo gameInfo, int template, String teamId, UserInfoKS user, long inviteUid, JoinRoomCallback callback);

    void playAgain(GameInfo gameInfo, int template, UserInfoKS user, String roomId, int seatNumber, PlayAgainCallback callback);

    void getPlayingTeamInfo(PlayingTeamCallback callback);

    void getGameRoomInfo(CreateTeamCallback callback);

    void startMatch(String teamId, GameInfo gameInfo, int template, boolean start, boolean gold);

    void cancelMatch(String teamId, CancelMatchCallback callback);

    void changeMode(String teamId, int template, ChangeModeCallback callback);

    void leaveTeam(String teamId, TeamLeaveCallback callback);

    void addTeamInfoListener(TeamInfoListener listener);

    void removeTeamInfoListener(TeamInfoListener listener);

    void addMatchCancelListener(TeamMatchCancelListener listener);

    void removeMatchCancelListener(TeamMatchCancelListener listener);

    void setTeamChangeListener(TeamChangeListener listener);

    default void getRoomInfo(CreateTeamCallback callback) {
        getGameRoomInfo(callback);
    }
}
