// Stand-in for the host app's join/match/leave service interface (com.yy.hiyo.game.service.IGameCenterService); the module implements it.
package com.yy.hiyo.game.service;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.GameSelectContext;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.callback.ILeaveGameCallback;
import com.yy.hiyo.game.service.callback.IMatchGameCallback;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.util.Map;

public interface IGameCenterService {
    int joinGame(GameInfo gameInfo, GamePlayContext context);

    int restartGame(GameInfo gameInfo, GamePlayContext context);

    void leaveCurrentGame(ILeaveGameCallback callback);

    void matchGame(GameInfo gameInfo, GameMatchContext context, IMatchGameCallback callback);

    void teamMatchGame(GameInfo gameInfo, GameTeamMatchContext context);

    void toSelectPage(GameSelectContext context, int selectType);

    void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom joinFrom, Map<String, Object> extend);

    void startJoinGameFlow(GameInfo gameInfo, GameContextDef.JoinFrom joinFrom);

    default void startGame(GameInfo gameInfo) {
        startJoinGameFlow(gameInfo, GameContextDef.JoinFrom.FROM_GAME);
    }

    boolean isPlaying();

    boolean isPlaying(com.yy.hiyo.game.base.bean.BasicGameInfo info);

    /** The host holds a join (type 4) or match until it lets the runnable go on. */
    void addFilter(int type, com.yy.hiyo.game.base.gamemode.IGameFliterInterface filter);

    void removeFilter(int type, com.yy.hiyo.game.base.gamemode.IGameFliterInterface filter);

    boolean isMatching();

    boolean isTeamMatching();

    GameInfo getCurPlayingGame();

    GamePlayContext getCurPlayingGameContext();

    void registerGameLifecycle(IGameLifecycle lifecycle);

    void unRegisterGameLifecycle(IGameLifecycle lifecycle);

    void registerGameMatchEvent(IMatchGameLifecycle lifecycle);

    void unRegisterGameMatchEvent(IMatchGameLifecycle lifecycle);

    void registerTeamMatchLifecycle(ITeamMatchLifecycle lifecycle);

    void appendInvalidIndieGameInvite(Object invite);
}
