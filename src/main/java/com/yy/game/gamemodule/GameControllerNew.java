/*
 * Game controller that picks the concrete player, matcher, team matcher and selector for each game
 * from the game's context and mode. The constructor passes the three lifecycles to GameController
 * and adds a GameControllerLifeWrapper built over this controller. The base class calls the create
 * methods, and ExitNotifier routes exit reports back to onGameExit.
 */
package com.yy.game.gamemodule;

import android.media.AudioManager;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.base.BaseGameSelector;
import com.yy.game.gamemodule.base.GameController;
import com.yy.game.gamemodule.base.GameModuleController;
import com.yy.game.gamemodule.base.GamePlayer;
import com.yy.game.gamemodule.componentgame.ComponentGameController;
import com.yy.game.gamemodule.gameplayer.OpenGameController;
import com.yy.game.gamemodule.pkgame.Pk2v2GamePlayer;
import com.yy.game.gamemodule.pkgame.PkGamePlayer;
import com.yy.game.gamemodule.pkgame.match.PkGameMatcher;
import com.yy.game.gamemodule.pkgame.match.TwoVsTwoMatchController;
import com.yy.game.gamemodule.simplegame.indie.IndieGamePlayer;
import com.yy.game.gamemodule.simplegame.samescreen.SameScreenGamePlayer;
import com.yy.game.gamemodule.simplegame.samescreen.SameScreenSelector;
import com.yy.game.gamemodule.simplegame.single.SingleGamePlayer;
import com.yy.game.gamemodule.simplegame.single.SingleGameSelector;
import com.yy.game.gamemodule.teamgame.TeamGamePlayer;
import com.yy.game.gamemodule.teamgame.teammatch.TeamGameMatchController;
import com.yy.game.gamemodule.webgame.WebGamePlayer;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GameComponentContext;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.bean.OpenGameContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

/**
 * 工厂创建的玩法控制器: 按玩法创建玩家、匹配、组队和选择页; 在游戏生命周期里记录游戏信息、保存并恢复音频模式, 游戏退出后收回本局状态
 */
public class GameControllerNew extends GameController {
    /**
     * 进入游戏前的音频模式, 退出游戏时恢复
     */
    volatile int audioMode = AudioManager.MODE_NORMAL;
    /**
     * Forwards notifyExit calls to this controller's onGameExit with the same game info and exit
     * code.
     */
    final ExitNotifier exitNotifier = new ExitNotifier();

    public GameControllerNew(Environment env, int gameMode, IGameLifecycle gameLifecycle,
                             IMatchGameLifecycle matchLifecycle, ITeamMatchLifecycle teamMatchLifecycle) {
        super(env, gameMode, gameLifecycle, matchLifecycle, teamMatchLifecycle);
        // Added in the constructor, so the wrapper is registered before this controller is used
        // for any game.
        addLifecycle(new GameControllerLifeWrapper(this));
    }

    /**
     * Checks run in order: context type first, then isWebGame, then the game's own mode. A
     * GameComponentContext therefore gets ComponentGameController, and an OpenGameContext gets
     * OpenGameController, whatever the mode is. Example: a non-web game of mode 5 with a plain
     * GamePlayContext reaches the switch and gets PkGamePlayer, the same as mode 1.
     */
    @Override
    protected GamePlayer createPlayer(GameInfo info, GamePlayContext context, IGameLifecycle lifecycle) {
        Environment env = getEnvironment();
        if (context instanceof GameComponentContext) {
            return new ComponentGameController(env, lifecycle);
        } else if (context instanceof OpenGameContext) {
            return new OpenGameController(env, lifecycle);
        } else if (info.isWebGame()) {
            return new WebGamePlayer(env, lifecycle);
        }
        switch (info.getGameMode()) {
            case 1:
            case 5:
                return new PkGamePlayer(env, lifecycle);
            case 7:
                return new Pk2v2GamePlayer(env, lifecycle);
            case 2:
                return new SameScreenGamePlayer(env, lifecycle);
            case 3:
                return new SingleGamePlayer(env, lifecycle);
            case 4:
                return new TeamGamePlayer(env, lifecycle);
            case 6:
                return new IndieGamePlayer(env, lifecycle);
            case 9:
                // Mode 9 maps to WebGamePlayer even when isWebGame returned false.
                return new WebGamePlayer(env, lifecycle);
            default:
                // Any other mode yields null, so the caller gets no player for it.
                return null;
        }
    }

    /**
     * Uses the inherited gameMode that this controller was constructed with, not a per-game mode.
     * Modes 1 and 5 share PkGameMatcher, mode 7 gets TwoVsTwoMatchController, and every other mode
     * gets null.
     */
    @Override
    protected com.yy.game.gamemodule.base.GameControllerNew createMatcher(IMatchGameLifecycle lifecycle) {
        if (gameMode == 1 || gameMode == 5) {
            return new PkGameMatcher(getEnvironment(), lifecycle);
        } else if (gameMode == 7) {
            return new TwoVsTwoMatchController(getEnvironment(), lifecycle);
        }
        return null;
    }

    @Override
    protected GameModuleController createTeamMatcher(ITeamMatchLifecycle lifecycle) {
        // Only mode 4 has a team matcher; every other mode returns null.
        return gameMode == 4 ? new TeamGameMatchController(getEnvironment(), lifecycle) : null;
    }

    @Override
    protected BaseGameSelector createSelector() {
        if (gameMode == 3) {
            return new SingleGameSelector(getEnvironment(), null);
        } else if (gameMode == 2) {
            return new SameScreenSelector(getEnvironment(), null);
        }
        return null;
    }

    final class ExitNotifier {
        void notifyExit(GameInfo gameInfo, int exitCode) {
            onGameExit(gameInfo, exitCode);
        }
    }
}
