/*
 * Controller for a window that lists the modes of a multi-mode game and reports the user's choice
 * through ModeCenterListener. show builds one ModeItemData per mode, reads the last selected mode
 * from GameModeSP and pushes the window; when there is no game or no mode info, it calls onClose
 * instead. A tap on the remembered mode sends an action of type 3. A tap on any other mode stores
 * it as the selected mode in the TeamMatchService data provider and reports it through
 * onModeSelected. dismiss pops the window, while back calls onClose and consumes the event without
 * popping anything.
 */
package com.yy.game.gamemodule.teamgame.modecenter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.modecenter.adapter.viewholder.ModeTagViewHolder;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeItemData;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchService;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;

import java.util.ArrayList;
import java.util.List;

/** 模式中心: 列出多模式组队游戏各个模式的窗口; 用户选一个模式或者返回 */
public class ModeCenterController extends DefaultController {
    private static final String TAG = "ModeCenterController";

    private final ModeCenterArgs args;
    private final TeamMatchService services;
    private final ModeCenterListener listener;
    /**
     * Set by show and cleared by dismiss; null before show, or when show had nothing to display.
     */
    private ModeCenterWindow window;

    public ModeCenterController(Environment environment, ModeCenterArgs args, TeamMatchService services, ModeCenterListener listener) {
        super(environment);
        this.args = args;
        this.services = services;
        this.listener = listener;
    }

    public void show() {
        GameInfo gameInfo = args.getGameInfo();
        // With no game or no multi-mode info there is nothing to list, so the listener is told to
        // close and no window is pushed.
        if (gameInfo == null || gameInfo.getMultiModeInfo() == null) {
            MLog.info(TAG, "no modes to show");
            listener.onClose();
            return;
        }
        List<ModeItemData> items = new ArrayList<>();
        for (GameModeInfo mode : gameInfo.getMultiModeInfo().getModeList()) {
            items.add(new ModeItemData(mode));
        }
        // The mode id remembered for this gid; the matching row is drawn bold and its tap counts
        // as a last-mode tap.
        int lastMode = GameModeSP.getGameSelectedMode(gameInfo.getGid());
        MLog.info(TAG, "show %d modes of %s, last mode %d, from %s", items.size(), gameInfo.getGid(), lastMode, args.getFrom());
        window = new ModeCenterWindow(mContext, this, gameInfo.getGname(), items, lastMode);
        mWindowMgr.pushWindow(window, true);
    }

    public void dismiss() {
        if (window != null) {
            // The field is cleared before the pop, so a second dismiss during the pop does
            // nothing.
            AbstractWindow w = window;
            window = null;
            mWindowMgr.popWindow(false, w);
        }
    }

    void onItemClick(ModeItemData item, boolean lastMode) {
        GameModeInfo mode = item.getMode();
        MLog.info(TAG, "mode %d clicked, last mode %b", mode.getId(), lastMode);
        // Choosing the remembered mode again skips reselection and sends action type 3 to
        // onModeAction.
        if (lastMode) {
            listener.onModeAction(new ModeCenterAction(3));
        } else {
            // The selection is stored only when the service and its data provider exist;
            // onModeSelected is called in either case.
            if (services != null && services.getDataProvider() != null) {
                services.getDataProvider().setSelectedMode(mode.getId());
            }
            listener.onModeSelected(mode);
        }
    }

    @Override
    protected boolean onWindowBackKeyEvent() {
        // Back goes to the listener, and returning true marks the event as consumed here.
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
            RecyclerView modeList = new RecyclerView(context);
            modeList.setLayoutManager(new LinearLayoutManager(context));
            modeList.setAdapter(new RecyclerView.Adapter<ModeItemHolder>() {
                @Override
                public ModeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return new ModeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mode_center_item, parent, false));
                }

                @Override
                public void onBindViewHolder(ModeItemHolder holder, int position) {
                    final ModeItemData item = items.get(position);
                    // last is computed once per bind and captured by the click lambda, so a tap
                    // reports the same flag the row was drawn with.
                    final boolean last = item.getMode().getId() == lastMode;
                    holder.bind(item, last);
                    holder.itemView.setOnClickListener(v -> controller.onItemClick(item, last));
                }

                @Override
                public int getItemCount() {
                    return items.size();
                }
            });
            list.addView(modeList);
            getBaseLayer().addView(list);
        }
    }

    /** 列表中的一个模式: 名称(上次玩过的加粗)、标签和引导 */
    static class ModeItemHolder extends ModeTagViewHolder<ModeItemData> {
        ModeItemHolder(View itemView) {
            super(itemView);
        }

        void bind(ModeItemData item, boolean last) {
            GameModeInfo mode = item.getMode();
            // The name view is looked up on every bind rather than cached in the holder.
            TextView name = itemView.findViewById(R.id.tv_mode_name);
            name.setText(mode.getName());
            name.setTypeface(null, last ? Typeface.BOLD : Typeface.NORMAL);
            // Modes with status 1 or 2 are disabled, so their rows ignore taps; the status also
            // picks the tag.
            itemView.setEnabled(mode.getStatus() != 1 && mode.getStatus() != 2);
            updateModeTag(mode.getStatus(), mode.getTagUrl());
            // The guide is shown only when guideType is 1.
            updateGuide(mode.getGuideType() == 1);
        }
    }
}
