/*
 * Decides whether the current account should next be matched against an AI opponent, answering the
 * synchronous IS_FIRST_MATCH_AI message through shouldUseAi. Game lifecycle callbacks feed that
 * decision: each preload persists a per-account played flag, records whether the game was played
 * with a user, consumes a one-shot isMatchAi flag from the PK match context, and counts AI
 * opponents or notes a real one. Account-change notifications reset or reload the state. Lifecycle
 * registration is retried on game module init, because the service may not exist when the
 * controller is built.
 */
package com.yy.game.gamemodule.newuser;

import android.content.SharedPreferences;
import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.GameLifeWrapper;

public class NewUserMatchAIController extends DefaultController {
    /**
     * Holds the new-user flag, the count of AI opponents and whether a real opponent was met; all
     * three are cleared on logout.
     */
    private NewUserMatchState matchState = new NewUserMatchState();
    private boolean newUserOverride = false;
    private IGameCenterService gameCenterService;
    private boolean firstPlay = false;
    private boolean matchAi = false;
    private boolean isAi = false;
    /**
     * The key is suffixed with the uid so each account keeps its own flag, e.g. uid 123 reads
     * "played_game123".
     */
    private static String PLAYED_GAME_KEY = "played_game";
    private boolean playedGame = false;

    public NewUserMatchAIController(Environment env) {
        super(env);
        // State is only loaded for a positive uid; otherwise it keeps its defaults until an
        // account-change notification arrives.
        if (AccountUtil.getUid() > 0) {
            playedGame = SharedPreferencesUtils.getDefaultPrf().getBoolean(PLAYED_GAME_KEY + AccountUtil.getUid(), false);
            matchState.setNewUser(isNewUserRegister());
        }
        registerLifecycle();
    }

    /**
     * 新用户：playedGame为true，注册在24小时内
     */
    private boolean isNewUserRegister() {
        if (newUserOverride) {
            return true;
        }
        MLog.info("NewUserMatchAIController", "isNewUserRegister playedGame = %s, is in 24h = %s", playedGame, AccountUtil.isInTwentyFourHours());
        return AccountUtil.isInTwentyFourHours() && playedGame;
    }

    /**
     * Synchronized with a null check so the constructor and the GAME_MODLE_INIT notification
     * cannot register the listener twice; if the service lookup returns null the field stays null
     * and the next call tries again.
     */
    private synchronized void registerLifecycle() {
        if (gameCenterService == null) {
            gameCenterService = getServiceManager().getService(IGameCenterService.class);
            if (gameCenterService != null) {
                gameCenterService.registerGameLifecycle(lifecycleListener);
            }
        }
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            // A negative uid is treated as logged out, so every matchState field goes back to its
            // starting value.
            if (AccountUtil.getUid() < 0) {
                matchState.setNewUser(false);
                matchState.setAiMatchCount(0);
                matchState.setMatchedRealUser(false);
            } else {
                // playedGame must be reloaded for the new uid before isNewUserRegister runs, since
                // that method reads it.
                playedGame = SharedPreferencesUtils.getDefaultPrf().getBoolean(PLAYED_GAME_KEY + AccountUtil.getUid(), false);
                matchState.setNewUser(isNewUserRegister());
            }
        } else if (notification.id == GameNotificationDef.GAME_MODLE_INIT) {
            registerLifecycle();
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        if (msg.what == GameMsgDef.IS_FIRST_MATCH_AI) {
            return shouldUseAi();
        }
        return super.handleMessageSync(msg);
    }

    private void incrementMatchCount() {
        matchState.setAiMatchCount(matchState.getAiMatchCount() + 1);
    }

    private void markNewUserMatched() {
        matchState.setMatchedRealUser(true);
    }

    private void updateFirstPlay(String gid) {
        GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
        if (module != null) {
            // firstPlay keeps its previous value when the module is unavailable.
            firstPlay = !module.hasGamePlayedWithUser(gid);
        }
    }

    private boolean shouldUseAi() {
        if (newUserOverride) {
            return true;
        }
        MLog.info("NewUserMatchAIController", "isFirstMatchAI isFirstPlay = %s, isAi = %s, isMatchAi = %s", firstPlay, isAi, matchAi);
        // Trace: a new user with no real opponent yet and exactly one AI opponent counted gives
        // true; after a second AI opponent the count is 2 and this part gives false.
        boolean firstMatchAi = matchState.isNewUser()
                && !matchState.isMatchedRealUser()
                && matchState.getAiMatchCount() == 1;
        return firstMatchAi || (firstPlay && isAi) || matchAi;
    }

    GameLifeWrapper lifecycleListener = new GameLifeWrapper() {
        @Override
        public void onGameExited(GamePlayContext context, int reason) {
        }

        @Override
        public void onPreloadGame(GamePlayContext context) {
            // The flag is written under the current uid and mirrored in memory so later preloads
            // skip the write.
            if (!playedGame) {
                SharedPreferences.Editor editor = SharedPreferencesUtils.getDefaultPrf().edit();
                editor.putBoolean(PLAYED_GAME_KEY + AccountUtil.getUid(), true);
                editor.apply();
                playedGame = true;
            }
            UserInfoKS otherUser = context.getOtherUserInfo();
            GameInfo gameInfo = context.getGameInfo();
            if (gameInfo != null) {
                updateFirstPlay(gameInfo.getGid());
            }
            if (context.getPkMatchContext() != null) {
                readMatchAiFlag(context.getPkMatchContext());
            } else {
                matchAi = false;
            }
            // With no opponent info, isAi, the AI count and the real-opponent flag are left
            // unchanged.
            if (otherUser != null) {
                long uid = otherUser.getUid();
                if (SystemUtils.isAI(uid)) {
                    updateAiFlag(uid);
                    incrementMatchCount();
                } else {
                    markNewUserMatched();
                    isAi = false;
                }
            }
        }
    };

    private void readMatchAiFlag(GameMatchContext matchContext) {
        // The null check on the extend value comes before the Boolean cast, so a missing key gives
        // false instead of a NullPointerException on unboxing.
        if (matchContext == null) {
            matchAi = false;
        } else if (matchContext.getExtendValue("isMatchAi", false) != null
                && (Boolean) matchContext.getExtendValue("isMatchAi", false)) {
            // The flag is consumed once it has been read
            matchContext.addExtendValue("isMatchAi", false);
            matchAi = true;
        } else {
            matchAi = false;
        }
    }

    private void updateAiFlag(long uid) {
        // The uid 900000000 still adds to the AI count in onPreloadGame but leaves isAi false, so
        // it cannot satisfy the firstPlay and isAi branch of shouldUseAi.
        if (uid != 900000000L) {
            isAi = true;
        } else {
            isAi = false;
        }
    }
}
