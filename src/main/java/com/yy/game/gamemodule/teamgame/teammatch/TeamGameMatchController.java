/*
 * Runs the team-game matching flow. startTeamMatch takes one of three paths: restore an existing
 * game room, open a mode-selection center for multi-mode games, or go straight to the team match
 * window for single-mode games. Each path first builds a TeamMatchModule, whose services are then
 * handed to the window controller and the mode center. matchCallback and modeCenterListener carry
 * events back: a successful match starts the game, and an exit or close tears the module down.
 * These callbacks share the inherited teamContext plus matchModule, currentModule and
 * modeCenterController, which closeMatch clears before reporting the exit.
 */
package com.yy.game.gamemodule.teamgame.teammatch;

import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.yy.appbase.ui.dialog.ProgressDialog;
import com.yy.base.logger.MLog;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.game.R;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.base.GameModuleController;
import com.yy.game.gamemodule.teamgame.modecenter.ModeCenterArgs;
import com.yy.game.gamemodule.teamgame.modecenter.ModeCenterController;
import com.yy.game.gamemodule.teamgame.modecenter.ModeCenterListener;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.module.MultiModeMatchWindowController;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchModule;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchWindowController;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.CreateTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.provider.MultiModeProvider;
import com.yy.game.gamemodule.teamgame.teammatch.provider.SingleModeProvider;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamGameDataProvider;
import com.yy.game.gamemodule.teamgame.teammatch.ui.TeamMatchBaseWindow;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.teamgame.TeamModeHelper;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

import java.util.List;

public class TeamGameMatchController extends GameModuleController {
    /**
     * Non-null only between openModeCenter and a dismiss. While it is set, onMatchExit ignores
     * exit events entirely.
     */
    private ModeCenterController modeCenterController;
    /**
     * Built by prepareMatchModule before any window or mode center opens, because both read its
     * services. Destroyed and cleared by closeMatch.
     */
    private TeamMatchModule matchModule;
    private TeamMatchWindowController currentModule;

    public TeamGameMatchController(Environment environment, ITeamMatchLifecycle lifecycle) {
        super(environment, lifecycle);
    }

    /**
     * Must run before openTeamMatchWindow or openModeCenter. The team service is started as soon
     * as the module exists.
     */
    private void prepareMatchModule() {
        GameInfo gameInfo = teamContext.getGameInfo();
        matchModule = getModuleFactory().createModule(gameInfo, matchCallback);
        matchModule.setMatchContext(teamContext);
        matchModule.getServices().getTeamService().start();
    }

    private void openTeamMatchWindow() {
        MLog.info("TeamGameMatchController", "openTeamMatchWindow");
        // Returns early when a team match window is already in front, so a repeated entry does not
        // stack a second page.
        if (getCurrentWindow() instanceof TeamMatchBaseWindow) {
            // 重复进入组队页面
            MLog.info("TeamGameMatchController", "重复进入组队页面");
            return;
        }

        if (teamContext.getGameInfo() == null) {
            MLog.info("TeamGameMatchController", "onTeamMatchShowEvent game info=null");
            exitMatch();
            return;
        }

        // Multi-mode games get the multi-mode window controller. Both controllers share the same
        // module services and matchCallback.
        if (TeamModeHelper.isMultiMode(teamContext.getGameInfo())) {
            currentModule = new MultiModeMatchWindowController(getEnvironment(), matchModule.getServices(), matchCallback);
        } else {
            currentModule = new TeamMatchWindowController(getEnvironment(), matchModule.getServices(), matchCallback);
        }

        // If show returns false, the module is torn down through exitMatch instead of being left
        // running.
        if (currentModule.show(teamContext)) {
            onTeamMatchShow();
        } else {
            exitMatch();
        }
    }

    private TeamMatchListener matchCallback = new TeamMatchListener() {
        @Override
        public void onTeamCreated(String teamId) {
            notifyTeamCreated(teamId);
        }

        @Override
        public void onMatchSuccess(String teamId, String gameId, String roomId, String url, List<TeamUserInfo> members) {
            if (matchModule != null && matchModule.getServices() != null && matchModule.getServices().getDataProvider() != null) {
                // Falls back to mode 0 when nothing is selected or the game info is null.
                // Multi-mode games use the selected mode id, and single-mode games use the team
                // template.
                int gameMode = 0;
                if (TeamModeHelper.isMultiMode(teamContext.getGameInfo())) {
                    GameModeInfo modeInfo = matchModule.getServices().getDataProvider().getSelectedMode();
                    if (modeInfo != null) {
                        gameMode = modeInfo.getId();
                    }
                } else {
                    GameInfo gameInfo = teamContext.getGameInfo();
                    if (gameInfo != null) {
                        gameMode = gameInfo.getTeamTemplate();
                    }
                }
                startGame(teamId, gameId, gameMode, roomId, url, members);
            }
            // 防止MODE_CENTER 未关闭
            if (modeCenterController != null) {
                modeCenterController.dismiss();
                modeCenterController = null;
            }
        }

        @Override
        public void onMatchExit(int resultCode) {
            // Result code 7 closes without the channel recovery check, and every other code goes
            // through exitMatch, which performs it.
            if (modeCenterController == null) {
                if (resultCode == 7) {
                    closeMatch(false);
                } else {
                    exitMatch();
                }
            }
        }
    };

    private void exitMatch() {
        closeMatch(true);
    }

    /**
     * When checkRecovery is true and a context exists, the invite service is asked to check
     * channel recovery for the current team id. The module is destroyed before onTeamMatchExit is
     * reported.
     */
    private void closeMatch(boolean checkRecovery) {
        if (matchModule != null) {
            matchModule.destroy();
            matchModule = null;
        }
        if (currentModule != null) {
            currentModule = null;
        }
        if (teamContext != null && checkRecovery) {
            IGameInviteService gameService = getServiceManager().getService(IGameInviteService.class);
            gameService.getGameInviteToChannelService().checkNeedRecoveryChannel(teamContext.getTeamId());
        }

        onTeamMatchExit();
    }

    @Override
    protected void startTeamMatch() {
        // isBackToGame is checked first, so restoring a room wins over the multi-mode or
        // single-mode choice.
        super.startTeamMatch();
        hideNotifyToast();
        GameInfo gameInfo = teamContext.getGameInfo();
        if (teamContext.isBackToGame()) {
            handleBackToGame();
        } else if (TeamModeHelper.isMultiMode(gameInfo)) {
            handleMultiModeMatch();
        } else {
            //单模式游戏直接进入组队页
            handleSingleModeMatch();
        }
    }

    /**
     * A progress dialog covers the room-info request, and both callbacks dismiss it. Both
     * callbacks also end in exitMatch, so the module built here lives only for the request.
     */
    public void handleBackToGame() {
        GameLogger.logInfo("teamGameMatch", "handleBackToGame");
        MLog.info("TeamGameMatchController", "获取游戏房间信息");
        mDialogLinkManager.showDialog(new ProgressDialog());
        prepareMatchModule();
        matchModule.getServices().getProtocol().getRoomInfo(new CreateTeamCallback() {
            @Override
            public void onSuccess(String gameId, String roomId, int code, String gameUrl, List<TeamUserInfo> roomUsers) {
                MLog.info("TeamGameMatchController", "获取游戏房间信息成功，gameid=%s,roomid=%s,url=%s", gameId, roomId, gameUrl);
                mDialogLinkManager.dismissDialog();
                // The game starts only when gameId, roomId and gameUrl are all non-empty. It
                // starts with an empty team id and uses the returned code as the game mode. Either
                // way the flow then exits.
                if (!FP.empty(gameId) && !FP.empty(roomId) && !FP.empty(gameUrl)) {
                    teamContext.setRoomId(roomId);
                    teamContext.setUrl(gameUrl);
                    startGame("", gameId, code, roomId, gameUrl, roomUsers);
                }
                exitMatch();
            }

            @Override
            public void onFailed(long errorCode) {
                mDialogLinkManager.dismissDialog();
                MLog.info("TeamGameMatchController", "获取游戏房间信息失败，code=%d", errorCode);
                // Only error 10000 shows a toast; other failures exit silently.
                if (errorCode == 10000) {
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.game_info_get_fail), Toast.LENGTH_SHORT);
                }
                exitMatch();
            }
        });
    }

    public void handleSingleModeMatch() {
        GameLogger.logInfo("teamGameMatch", "handleSingleModeTeamMatch");
        // Records the game's team template as the mode code before the module and window are
        // created.
        teamContext.setMultiModeCode(teamContext.getGameInfo().getTeamTemplate());
        prepareMatchModule();
        openTeamMatchWindow();
    }

    public void handleMultiModeMatch() {
        GameLogger.logInfo("teamGameMatch", "handleMultiModeTeamMatch");
        GameInfo gameInfo = teamContext.getGameInfo();
        int modeId = teamContext.getMultiModeCode();
        prepareMatchModule();
        // A mode code of -1 means no mode is known, so the user picks one in the mode center.
        if (modeId == -1) {
            //找不到模式，进入选择模式
            openModeCenter(teamContext);
        } else {
            // When entering from home, the code must match an available mode, or the flow exits.
            // The context is then rewritten with the found mode's id.
            if (teamContext.getFrom() == GameContextDef.JoinFrom.FROM_HOME) {
                GameModeInfo gameMode = gameInfo.getMultiModeInfo().findAvailModeById(modeId);
                if (gameMode == null) {
                    //模式不可用
                    exitMatch();
                    return;
                }
                modeId = gameMode.getId();
                teamContext.setMultiModeCode(modeId);
            }

            // Persists the chosen mode per game id before opening the window.
            GameModeSP.setGameSelectedMode(gameInfo.gid, modeId);
            openTeamMatchWindow();
            // Dismisses any mode center still open, since the match window has taken over.
            if (modeCenterController != null) {
                modeCenterController.dismiss();
                modeCenterController = null;
            }
        }
    }

    private void hideNotifyToast() {
        // Asks the framework, through its message bus, to hide any notification toast before
        // matching begins.
        Message message = Message.obtain();
        message.what = BaseMsgDef.MSG_HIDE_NOTIFY_TOAST;
        sendMessage(message);
    }

    private void openModeCenter(GameTeamMatchContext matchContext) {
        ModeCenterArgs modeCenterArgs = new ModeCenterArgs(matchContext.mFrom);
        modeCenterArgs.setGameInfo(matchContext.getGameInfo());
        // Depends on prepareMatchModule having run, because the mode center is given the match
        // module's services.
        modeCenterController = new ModeCenterController(getEnvironment(), modeCenterArgs, matchModule.getServices(), modeCenterListener);
        modeCenterController.show();
    }

    /**
     * 模式中心事件回调
     */
    private ModeCenterListener modeCenterListener = new ModeCenterListener() {
        @Override
        public void onModeSelected(GameModeInfo gameMode) {
            //选择指定模式
            if (getCurrentWindow() instanceof TeamMatchBaseWindow) {
                // 重复从模式选择页进入组队页
                MLog.info("TeamGameMatchController", "重复从模式选择页进入组队页");
                return;
            }

            if (matchModule == null || matchModule.getServices() == null || matchModule.getServices().getDataProvider() == null || matchModule.getServices().getTeamService() == null) {
                return;
            }
            teamContext.setTeamId(null);
            teamContext.setMultiModeCode(gameMode.getId());
            teamContext.setWithAnim(false);
            ModeCenterAction modeCenterAction = new ModeCenterAction(3);
            teamContext.setExt(modeCenterAction);
            TeamGameDataProvider gameDataProvider = matchModule.getServices().getDataProvider();
            // The selected mode must be set first, because getModeParams is read from the data
            // provider right after and pushed to the team service.
            gameDataProvider.setSelectedMode(gameMode.getId());
            matchModule.getServices().getTeamService().setModeParams(gameDataProvider.getModeParams());
            openTeamMatchWindow();
            // The mode is persisted only after the window has been opened.
            GameModeSP.setGameSelectedMode(teamContext.getGameInfo().getGid(), gameMode.getId());
        }

        @Override
        public void onModeAction(ModeCenterAction action) {
            //使用上次选择的模式
            if (action == null) {
                return;
            }
            if (getCurrentWindow() instanceof TeamMatchBaseWindow) {
                // 重复从模式选择页进入组队页
                MLog.info("TeamGameMatchController", "重复从模式选择页进入组队页");
                return;
            }
            int modeId = GameModeSP.getGameSelectedMode(teamContext.getGameInfo().getGid());
            GameModeInfo gameMode = teamContext.getGameInfo().getMultiModeInfo().findAvailModeById(modeId);
            if (gameMode == null) {
                //模式不可用
                return;
            }

            teamContext.setTeamId(null);
            teamContext.setMultiModeCode(gameMode.getId());
            // The incoming action is stored as the context extra, where onModeSelected builds a
            // fresh one instead.
            teamContext.setExt(action);
            teamContext.setWithAnim(false);
            matchModule.getServices().getDataProvider().setSelectedMode(modeId);
            TeamGameDataProvider gameDataProvider = matchModule.getServices().getDataProvider();
            matchModule.getServices().getTeamService().setModeParams(gameDataProvider.getModeParams());
            openTeamMatchWindow();
        }

        @Override
        public void onExtraAction() {
        }

        @Override
        public void onClose() {
            if (modeCenterController != null) {
                modeCenterController.dismiss();
                modeCenterController = null;
            }
            exitMatch();
        }
    };

    private ModuleFactory moduleFactory;

    /**
     * Chooses the module implementation by game type: MultiModeProvider for multi-mode games and
     * SingleModeProvider otherwise. Both are bound to the given callback.
     */
    public class ModuleFactory {
        @NonNull
        TeamMatchModule createModule(GameInfo gameInfo, TeamMatchListener callback) {
            if (TeamModeHelper.isMultiMode(gameInfo)) {
                return new MultiModeProvider(getEnvironment(), callback);
            } else {
                return new SingleModeProvider(getEnvironment(), callback);
            }
        }
    }

    /**
     * Created on first use and reused for every later module.
     */
    private ModuleFactory getModuleFactory() {
        if (moduleFactory == null) {
            moduleFactory = new ModuleFactory();
        }
        return moduleFactory;
    }
}
