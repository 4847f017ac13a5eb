package com.yy.game.gamemodule;

import android.media.AudioManager;

import com.yy.framework.core.Environment;
import com.yy.game.gamemodule.base.GameController;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.hiyo.game.service.protocol.ITeamMatchLifecycle;

/**
 * 工厂创建的玩法控制器: 在游戏生命周期里记录游戏信息、保存并恢复音频模式, 游戏退出后收回本局状态
 */
public class GameControllerNew extends GameController {
    /**
     * 进入游戏前的音频模式, 退出游戏时恢复
     */
    volatile int audioMode = AudioManager.MODE_NORMAL;
    final ExitNotifier exitNotifier = new ExitNotifier();

    public GameControllerNew(Environment env, int gameMode, IGameLifecycle gameLifecycle,
                             IMatchGameLifecycle matchLifecycle, ITeamMatchLifecycle teamMatchLifecycle) {
        super(env, gameMode, gameLifecycle, matchLifecycle, teamMatchLifecycle);
        addLifecycle(new SClosure(this));
    }

    final class ExitNotifier {
        void notifyExit(GameInfo gameInfo, int exitCode) {
            onGameExit(gameInfo, exitCode);
        }
    }
}
