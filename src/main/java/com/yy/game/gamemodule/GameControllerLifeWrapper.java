/*
 * Connects game lifecycle callbacks to GameControllerNew. It marks the game as playing in
 * GameInfoModule on preload and as stopped on exit, and it handles the load result. On exit it
 * restores the audio mode. The shared state is controller.audioMode: onLoadGameFinish writes it
 * for any status except 1, and a background task reads it after onGameExited. The restored mode is
 * only the one captured at load if onLoadGameFinish ran earlier in the same session; otherwise the
 * task uses whatever the field already held.
 */
package com.yy.game.gamemodule;

import android.media.AudioManager;

import com.yy.appbase.abtest.serverab.IServerABService;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.game.utils.GameCacheUtils;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;

class GameControllerLifeWrapper extends GameLifeWrapper {
    final GameControllerNew controller;

    GameControllerLifeWrapper(GameControllerNew controller) {
        this.controller = controller;
    }

    @Override
    public void onPreloadGame(GamePlayContext context) {
        // Both checks are needed so that startPlayGame never receives a null game info.
        if(context != null && context.getGameInfo() != null) {
            GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
            module.startPlayGame(context.getGameInfo());
        }
    }

    @Override
    public void onLoadGameFinish(GamePlayContext context, int status, DefaultWindow gameWindow) {
        super.onLoadGameFinish(context, status, gameWindow);
        // Status 1 is the failure path. It shows the game-info error toast and then deletes the
        // cached games tied to this context, which needs a non-null context.
        if(status == 1) {
            if(context == null) {
                MLog.info("cocosLua", "GameControllerNewonLoadGameFinish GamePlayContext\u4e3a\u7a7a", new Object[0]);
                return;
            }

            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_info_error), 0);
            GameCacheUtils.deleteInvalidGames(context);
        } else {
            // Remember the current audio mode so it can be restored when the game exits.
            AudioManager am = SystemServiceUtils.getAudioManager(RuntimeContext.sApplicationContext);
            // Any status other than 1 saves the mode, including 0. If there is no AudioManager,
            // the previously stored audioMode is kept.
            if(am != null) {
                controller.audioMode = am.getMode();
            }
        }

        // Status 0 is the success path. The growth message is sent only when the server AB service
        // exists, right after requesting the "social_game_match" value with a null second
        // argument.
        if(status == 0) {
            GameInfoModule m = KvoModuleManager.getModule(GameInfoModule.class);
            m.onGameJoinSuccess(context);
            IServerABService service = ServiceManagerProxy.getService(IServerABService.class);
            if(service != null) {
                service.getServerAB("social_game_match", null);
                MsgDispatcher.getInstance().sendMessage(GrowthMsgDef.PK_MATCH_INTERACTION_INIT, context);
            }
        }

    }

    @Override
    public void onPlayGameStart(GamePlayContext context) {
        super.onPlayGameStart(context);
        GameStartTracker.onGameStart();
        PkGameStartReporter.INSTANCE.reportGameStart(context);
    }

    @Override
    public void onGameExited(GamePlayContext context, int i) {
        // A failure while fetching the module or stopping play is caught and printed, so the audio
        // restore and exit notification below still run.
        try {
            if(context.getGameInfo() != null) {
                GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
                module.stopPlayGame(context.getGameInfo());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The restore runs on YYTaskExecutor rather than the calling thread. notifyExit below does
        // not wait for it, so listeners may be notified before the mode is set back.
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                AudioManager am = SystemServiceUtils.getAudioManager(RuntimeContext.sApplicationContext);
                if(am != null) {
                    MLog.info("GameControllerNew", "restore audio mode to " + controller.audioMode, new Object[0]);
                    try {
                        am.setMode(controller.audioMode);
                    } catch (SecurityException e) {
                        MLog.error("GameControllerNew", e);
                        // A SecurityException is rethrown only in debuggable builds. In other
                        // builds it is logged and the mode is left unchanged.
                        if(RuntimeContext.sIsDebuggable) {
                            throw e;
                        }
                    }
                }

            }
        });
        // Passes the exit code i through unchanged together with the game info.
        controller.exitNotifier.notifyExit(context.getGameInfo(), i);
    }
}
