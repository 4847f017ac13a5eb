/*
 * Opens a mode list dialog when it receives MSG_SHOW_GAME_MODE_SELECT with a GameInfo,
 * preselecting the mode stored for that game. A click closes the dialog, saves the chosen mode id
 * for the game and starts auto team matching in that mode through the game center service. At most
 * one dialog is held at a time; a new request first closes the previous one.
 */
package com.yy.game.module.gamemodeselect;

import android.app.Dialog;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.logger.MLog;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.game.module.gamemodeselect.adapter.GameModeSelectAdapter;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;

import java.util.List;

/**
 * 多模式游戏的模式选择弹窗: 选中一个模式后记住它并进入该模式的组队
 */
public class GameModeSelectController extends DefaultController {
    private static final String TAG = "GameModeSelectController";
    private Dialog dialog;

    public GameModeSelectController(Environment environment) {
        super(environment);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == BaseMsgDef.MSG_SHOW_GAME_MODE_SELECT && msg.obj instanceof GameInfo) {
            showModeSelect((GameInfo) msg.obj);
        }
    }

    private void showModeSelect(GameInfo gameInfo) {
        MultiModeInfo multiModeInfo = gameInfo.getMultiModeInfo();
        List<GameModeInfo> modes = multiModeInfo != null ? multiModeInfo.getModeList() : null;
        // A game with no mode info or an empty mode list gets only a warning and no dialog.
        if (modes == null || modes.isEmpty()) {
            MLog.warn(TAG, "no modes for game %s", gameInfo.getGid());
            return;
        }
        // Closes any dialog still open from an earlier request before building the new one.
        dismiss();
        GameModeInfo selected = null;
        if (multiModeInfo != null) {
            // Preselects the mode whose id was saved for this gid by an earlier pick in
            // startTeamMatch.
            selected = multiModeInfo.findAvailModeById(GameModeSP.getGameSelectedMode(gameInfo.getGid()));
        }
        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(GameModeSelectAdapter.builder()
                .setModes(modes)
                .setSelectedMode(selected)
                .setListener(new GameModeSelectAdapter.ModeClickListener() {
                    @Override
                    public void onModeClicked(int pos, GameModeInfo mode) {
                        dismiss();
                        startTeamMatch(gameInfo, mode);
                    }

                    @Override
                    public void showTip(String tip) {
                        TopToastUtils.showToast(tip, 0);
                    }
                })
                .build());
        dialog = new Dialog(mContext);
        dialog.setContentView(list);
        // Clears the field whenever the dialog is dismissed, so a later dismiss() has nothing to
        // close.
        dialog.setOnDismissListener(d -> dialog = null);
        dialog.show();
    }

    private void startTeamMatch(GameInfo gameInfo, GameModeInfo mode) {
        MLog.info(TAG, "mode %d selected for %s", mode.getId(), gameInfo.getGid());
        // Saving the mode first means the next dialog for this game preselects it.
        GameModeSP.setGameSelectedMode(gameInfo.getGid(), mode.getId());
        // The context marks the join as coming from home, carries the mode id as the multi-mode
        // code and turns auto match on.
        GameTeamMatchContext context = new GameTeamMatchContext(GameContextDef.JoinFrom.FROM_HOME);
        context.setGameInfo(gameInfo);
        context.setMultiModeCode(mode.getId());
        context.setAutoMatch(true);
        getServiceManager().getService(IGameCenterService.class).teamMatchGame(gameInfo, context);
    }

    private void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
