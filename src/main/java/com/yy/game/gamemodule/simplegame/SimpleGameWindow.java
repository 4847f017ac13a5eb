/*
 * Builds the window that hosts a simple game, with a single back button over the game and, for a
 * same-screen game, a play guide shown once. The constructor passes the layer type and config to
 * the base window. It then checks a persisted flag and may add the guide to the extra layer.
 * onBindExtLayer adds the back button to the layer it is given, and a click forwards to the
 * callback's onBackPressed. hideBackButton can later remove the button from view.
 */
package com.yy.game.gamemodule.simplegame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.samescreen.list.costom.SameScreenGuide;
import com.yy.game.module.gameroom.ui.AbsGameWindow;
import com.yy.game.module.gameroom.ui.GameWindowConfig;

/**
 * 单机、同屏、独立游戏共用的游戏窗口: 游戏之上只有一个返回按钮, 同屏游戏第一次进入时显示玩法引导
 */
@SuppressLint("ViewConstructor")
public class SimpleGameWindow extends AbsGameWindow {
    private static final String TAG = "SimpleGameWindow";
    /**
     * Persisted flag key; once it is stored as true, later windows skip the same-screen guide.
     */
    private static final String KEY_SAME_SCREEN_GUIDE = "key_same_screen_guide_shown";

    private final SimpleGameCallback callback;
    private YYImageView backButton;

    public SimpleGameWindow(Context context, UICallBacks uiCallBacks, SimpleGameCallback callback,
                            WindowLayerType layerType, int windowType, GameWindowConfig config) {
        super(context, uiCallBacks, layerType, config);
        this.callback = callback;
        setWindowType(windowType);
        // The flag is written before the guide is added, so the guide appears at most once even if
        // this window closes early. A null callback or any other game type skips it.
        if (callback != null && callback.getGameType() == SimpleGameType.SAMESCREEN
                && !SettingFlags.getBoolean(KEY_SAME_SCREEN_GUIDE, false)) {
            SettingFlags.setBoolean(KEY_SAME_SCREEN_GUIDE, true);
            // -1 is MATCH_PARENT in both directions, so the guide covers the whole extra layer.
            getExtLayer().addView(new SameScreenGuide(context), new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    @Override
    public void onBindExtLayer(RelativeLayout extLayer) {
        backButton = new YYImageView(getContext());
        backButton.setImageResource(R.drawable.nav_back_white);
        // The button is a 40dp square, placed 20dp from the top and 10dp from the left of the
        // extra layer.
        int size = ResolutionUtils.dip2Px(40f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.topMargin = ResolutionUtils.dip2Px(20f);
        params.leftMargin = ResolutionUtils.dip2Px(10f);
        backButton.setOnClickListener(v -> {
            // Logs an empty game id when no callback was supplied.
            MLog.info(TAG, "back click, gid:%s", callback == null ? "" : callback.getGameId());
            if (callback != null) {
                callback.onBackPressed();
            }
        });
        extLayer.addView(backButton, params);
    }

    /**
     * Left empty, so this window does nothing with the loading image.
     */
    @Override
    public void onBindLoadingImage(RecycleImageView loadImage) {
    }

    /**
     * Does nothing if onBindExtLayer has not created the button yet. GONE also frees the button's
     * layout space.
     */
    public void hideBackButton() {
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
    }
}
