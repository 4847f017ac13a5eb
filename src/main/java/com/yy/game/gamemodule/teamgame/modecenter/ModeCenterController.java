package com.yy.game.gamemodule.teamgame.modecenter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeItemData;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;

import java.util.ArrayList;
import java.util.List;

/** Mode center: a window listing the modes of a multi-mode team game; the user picks one or goes back. */
public class ModeCenterController extends DefaultController {
    private static final String TAG = "ModeCenterController";

    private final ModeCenterArgs args;
    private final TeamMatchService services;
    private final ModeCenterListener listener;
    private ModeCenterWindow window;

    public ModeCenterController(Environment environment, ModeCenterArgs args, TeamMatchService services, ModeCenterListener listener) {
        super(environment);
        this.args = args;
        this.services = services;
        this.listener = listener;
    }

    public void show() {
        GameInfo gameInfo = args.getGameInfo();
        if (gameInfo == null || gameInfo.getMultiModeInfo() == null) {
            MLog.info(TAG, "no modes to show");
            listener.onClose();
            return;
        }
        List<ModeItemData> items = new ArrayList<>();
        for (GameModeInfo mode : gameInfo.getMultiModeInfo().getModeList()) {
            items.add(new ModeItemData(mode));
        }
        int lastMode = GameModeSP.getGameSelectedMode(gameInfo.getGid());
        MLog.info(TAG, "show %d modes of %s, last mode %d, from %s", items.size(), gameInfo.getGid(), lastMode, args.getFrom());
        window = new ModeCenterWindow(mContext, this, gameInfo.getGname(), items, lastMode);
        mWindowMgr.pushWindow(window, true);
    }

    public void dismiss() {
        if (window != null) {
            AbstractWindow w = window;
            window = null;
            mWindowMgr.popWindow(false, w);
        }
    }

    void onItemClick(ModeItemData item, boolean lastMode) {
        GameModeInfo mode = item.getMode();
        MLog.info(TAG, "mode %d clicked, last mode %b", mode.getId(), lastMode);
        if (lastMode) {
            listener.onModeAction(new ModeCenterAction(3));
        } else {
            if (services != null && services.getDataProvider() != null) {
                services.getDataProvider().setSelectedMode(mode.getId());
            }
            listener.onModeSelected(mode);
        }
    }

    @Override
    protected boolean onWindowBackKeyEvent() {
        listener.onClose();
        return true;
    }

    static class ModeCenterWindow extends AbstractWindow {
        ModeCenterWindow(Context context, ModeCenterController controller, String title, List<ModeItemData> items, int lastMode) {
            super(context, controller, WindowLayerType.ONLY_USE_BASE_LAYER, "ModeCenter");
            int padding = ResolutionUtils.dip2Px(16);
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setGravity(Gravity.CENTER_HORIZONTAL);
            list.setPadding(padding, padding, padding, padding);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(20);
            list.addView(titleView);
            for (final ModeItemData item : items) {
                final boolean last = item.getMode().getId() == lastMode;
                TextView modeView = new TextView(context);
                modeView.setText(item.getMode().getName());
                modeView.setTextSize(16);
                modeView.setPadding(0, padding, 0, padding);
                modeView.setTypeface(null, last ? Typeface.BOLD : Typeface.NORMAL);
                modeView.setEnabled(item.getMode().getStatus() == 0);
                modeView.setOnClickListener(v -> controller.onItemClick(item, last));
                list.addView(modeView);
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(list);
            getBaseLayer().addView(scrollView);
        }
    }
}
