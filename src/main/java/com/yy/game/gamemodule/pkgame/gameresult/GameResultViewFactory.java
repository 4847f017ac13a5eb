/*
 * Picks the result page view for a finished game from its game mode and screen direction, through
 * a lazily created singleton. For mode 1 with direction 1, shouldUseGallery decides between the
 * gallery page and the plain page by combining the remote GameCommonConfig flag, a server A/B
 * check and a synchronous growth-module message. Any mode and direction pair not matched, and a
 * null gameInfo, fall back to GameResultDefaultView, so the method never returns null.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.content.Context;

import androidx.annotation.NonNull;

import com.yy.appbase.abtest.serverab.ServerAB;
import com.yy.appbase.growth.GrowthMsgDef;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.base.logger.MLog;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameLandPager2Placeholder;
import com.yy.game.gamemodule.pkgame.gameresult.ui.DoubleTeamLandResultPager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResult2V2Page;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultDefaultView;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultDoublePager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultLandPager;
import com.yy.game.gamemodule.pkgame.gameresult.ui.GameResultPagerNew;
import com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery.GameResultPagerWithGallery;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.config.GameCommonConfig;
import com.yy.hiyo.game.base.config.GameCommonConfigData;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public class GameResultViewFactory {
    /**
     * Volatile so a thread passing the unlocked null check sees a fully constructed instance.
     */
    private volatile static GameResultViewFactory instance;

    private GameResultViewFactory() {

    }

    public static GameResultViewFactory getInstance() {
        if (instance == null) {
            synchronized (GameResultViewFactory.class) {
                // Checked again inside the lock so two threads that both saw null create only one
                // instance.
                if (instance == null) {
                    instance = new GameResultViewFactory();
                }
            }
        }
        return instance;
    }

    @NonNull
    public GameResultView createResultView(Context context, GameInfo gameInfo, GameResultController controller) {
        if (gameInfo != null){
            if (gameInfo.getGameMode() == 1) {
                if (gameInfo.getScreenDire() == 1) {
                    if(shouldUseGallery(controller)) {
                        return new GameResultPagerWithGallery(context, controller, gameInfo);
                    }
                    return new GameResultPagerNew(context, controller, gameInfo);
                } else if (gameInfo.getScreenDire() == 2) {
                    return new GameResultLandPager(context, controller, gameInfo);
                }
            } else if (gameInfo.getGameMode() == 5) {
                if (gameInfo.getScreenDire() == 1) {
                    return new GameResultDoublePager(context, controller);
                } else if (gameInfo.getScreenDire() == 2) {
                    return new DoubleTeamLandResultPager(context, controller);
                }
            } else if(gameInfo.getGameMode() == 7) {
                // Unlike modes 1 and 5, mode 7 sends every direction other than 1 to the second
                // page.
                if (gameInfo.getScreenDire() == 1) {
                    return new GameResult2V2Page(context, controller);
                } else {
                    return new GameLandPager2Placeholder(context, controller);
                }
            }
            // Reached for modes other than 1, 5 and 7 and for unmatched directions in modes 1 and
            // 5.
            return new GameResultDefaultView(context, controller);
        }
        return new GameResultDefaultView(context, controller);
    }

    private boolean shouldUseGallery(GameResultController controller) {
        boolean shouldUseGallery = false;
        boolean useGalleryConfig = false;
        // A config object that is not a GameCommonConfig, or one with null data, leaves the flag
        // false.
        AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.GAME_COMMON_CONFIG);
        if (configData instanceof GameCommonConfig) {
            GameCommonConfigData data = ((GameCommonConfig) configData).getData();
            if (data != null) {
                useGalleryConfig = data.getGameResultPageWithGallery();
            }
        }
        MLog.info("GameResultViewFactory", "GameCommonConfig getGameResultPageWithGallery=" + useGalleryConfig, new Object[0]);
        if (useGalleryConfig) {
            // The A/B check is consulted only when the config enables the gallery; it passes only
            // for group "2" of social_game_match.
            shouldUseGallery = ServerAB.Companion.match("social_game_match", "2");
            MLog.info("GameResultViewFactory", "SOCIAL_GAME_MATCH=" + shouldUseGallery, new Object[0]);
        }
        // Fallback when config plus A/B did not select the gallery: ask the growth module
        // synchronously, sending a null context when there is no controller. A reply that is not a
        // Boolean leaves the result false; for example config true, A/B false and a reply of TRUE
        // still selects the gallery.
        if (!shouldUseGallery) {
            GamePlayContext ctx = controller == null ? null : controller.getGamePlayContext();
            Object result = MsgDispatcher.getInstance().sendMessageSync(GrowthMsgDef.PK_MATCH_INTERACTION_HIT, ctx);
            if (result instanceof Boolean) {
                shouldUseGallery = (Boolean) result;
                MLog.info("GameResultViewFactory", "PK_MATCH_INTERACTION_HIT=" + shouldUseGallery, new Object[0]);
            }
        }
        return shouldUseGallery;
    }

}
