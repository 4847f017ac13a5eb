/*
 * Drives a team match for team games and notifies two listeners: the one fixed at construction and
 * an optional extra one. teamMatchGame stores the context, sets the flag and sends
 * onPrepareTeamMatch to both, then calls startTeamMatch, which here only logs. notifyTeamCreated
 * writes the team id into the stored context and sends onTeamReady with the game id. startGame
 * builds a team play context from that context and the member list and asks the game center to
 * join. onTeamMatchExit clears the flag, sends onTeamMatchFinish and drops the extra listener.
 * setTeamMatchLifecycle must therefore run before teamMatchGame for the extra listener to see the
 * prepare event.
 */
package com.yy.game.gamemodule.base;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.bean.teamgame.TeamGamePlayContext;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 组队类游戏的组队流程: 准备组队 -> 组队页 -> 队伍就绪 -> 进入游戏 / 退出组队
 */
public abstract class GameModuleController extends DefaultController {
    private static final String TAG = "GameModuleController";

    protected final ITeamMatchLifecycle lifecycle;
    /**
     * Lasts for one team match only: onTeamMatchExit clears it right after its finish callback.
     */
    protected ITeamMatchLifecycle extraLifecycle;
    protected GameTeamMatchContext teamContext;
    private volatile boolean teamMatching = false;

    public GameModuleController(Environment environment, ITeamMatchLifecycle lifecycle) {
        super(environment);
        this.lifecycle = lifecycle;
    }

    /**
     * The context must not be null, since the log line dereferences it before any check.
     */
    public void teamMatchGame(GameTeamMatchContext context) {
        teamContext = context;
        teamMatching = true;
        MLog.info(TAG, "teamMatchGame gid:%s", context.getGameInfo() != null ? context.getGameInfo().getGid() : "");
        if (lifecycle != null) {
            lifecycle.onPrepareTeamMatch(context);
        }
        if (extraLifecycle != null) {
            extraLifecycle.onPrepareTeamMatch(context);
        }
        startTeamMatch();
    }

    public void setTeamMatchLifecycle(ITeamMatchLifecycle extraLifecycle) {
        this.extraLifecycle = extraLifecycle;
    }

    protected void startTeamMatch() {
        MLog.info(TAG, "startTeamMatch");
    }

    protected void onTeamMatchShow() {
        MLog.info(TAG, "team match window shown");
    }

    protected void notifyTeamCreated(String teamId) {
        MLog.info(TAG, "team created:%s", teamId);
        if (teamContext != null) {
            teamContext.setTeamId(teamId);
        }
        // Falls back to an empty game id when there is no context or no game info.
        String gid = teamContext != null && teamContext.getGameInfo() != null ? teamContext.getGameInfo().getGid() : "";
        if (lifecycle != null) {
            lifecycle.onTeamReady(gid);
        }
        if (extraLifecycle != null) {
            extraLifecycle.onTeamReady(gid);
        }
    }

    /**
     * 组队匹配成功, 进入游戏
     */
    protected void startGame(String teamId, String gameId, int gameMode, String roomId, String url, List<TeamUserInfo> members) {
        // The game info comes from the stored context, not from gameId; gameId is used only in the
        // log lines.
        GameInfo gameInfo = teamContext != null ? teamContext.getGameInfo() : null;
        if (gameInfo == null) {
            MLog.error(TAG, "startGame without game info, gid:%s", gameId);
            return;
        }
        MLog.info(TAG, "startGame team:%s, gid:%s, mode:%d, roomId:%s", teamId, gameId, gameMode, roomId);
        // teamContext is known to be non-null here, because gameInfo was read from it.
        TeamGamePlayContext playContext = new TeamGamePlayContext(teamContext.getFrom());
        playContext.setGameInfo(gameInfo);
        playContext.setRoomId(roomId);
        playContext.setGameUrl(url);
        playContext.setModeId(gameMode);
        List<UserInfoKS> users = new ArrayList<>();
        if (members != null) {
            // Keeps the members' order; each entry uses the user info carried by the member, or
            // else looks up the cached info by uid. A null list gives an empty user list.
            for (TeamUserInfo member : members) {
                // 匹配通知里的成员只有 uid, 资料从用户模块取
                users.add(member.getUserInfoKS() != null ? member.getUserInfoKS()
                        : KvoModuleManager.getModule(UserInfoModule.class).getCacheUserInfo(member.getUid()));
            }
        }
        playContext.setTeamUserInfoList(users);
        // A null team id is sent as an empty string.
        playContext.addExtendValue("team_id", teamId == null ? "" : teamId);
        getServiceManager().getService(IGameCenterService.class).joinGame(gameInfo, playContext);
    }

    protected void onTeamMatchExit() {
        MLog.info(TAG, "team match exit");
        teamMatching = false;
        // teamContext itself is not cleared, so a later notifyTeamCreated or startGame still uses
        // it.
        GameTeamMatchContext context = teamContext;
        if (lifecycle != null) {
            lifecycle.onTeamMatchFinish(context);
        }
        if (extraLifecycle != null) {
            extraLifecycle.onTeamMatchFinish(context);
            extraLifecycle = null;
        }
    }

    public boolean isTeamMatching() {
        return teamMatching;
    }
}
