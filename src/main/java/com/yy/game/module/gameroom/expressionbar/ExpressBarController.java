/*
 * Builds the emoji bars of a game room and relays their clicks to the room callback. createBar
 * picks a bar type from the GameInfo room template and screen direction, reusing one bar per
 * direction for template 1, and records it as currentBar. Each bar is built with this controller
 * as its listener, so a tap reaches onEmojiClick and then ExpressBarCallback.onSendEmotionClick.
 * getBarView and getPanelView instead keep one horizontal and one vertical view of their own,
 * built on first use.
 */
package com.yy.game.module.gameroom.expressionbar;

import android.view.View;

import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.game.bean.EmojiBean;
import com.yy.game.gamemodule.base.ui.BaseUiController;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.HashMap;

/**
 * Creates the emoji bar of a game room and forwards emoji clicks.
 */
public class ExpressBarController extends BaseUiController implements ExpressionBarListener {
    private ExpressBarCallback listener;


    /**
     * Bars for room template 1, keyed by screen direction. A bar returns its already built view on
     * later createView calls, so a cached bar yields the same View again.
     */
    private final HashMap<Integer, ExpressionBarBase> barCache = new HashMap<>();

    private ExpressionBarBase currentBar;
    private GameInfo gameInfo;

    public ExpressBarController(ExpressBarCallback listener, Environment env) {
        super(listener, env);
        this.listener = listener;
    }


    public View createBar(GameInfo template) {
        if (template == null) {
            MLog.warn("ExpressBarController", "create top bar with template is null", new Object[]{});
            return null;
        }
        this.gameInfo = template;
        MLog.info("ExpressBarController", "create top bar with mCurrentType type: %s, mCurrentTemplate: %s", template.toString
                (), gameInfo.toString());
        ExpressionBarBase expressionBar = null;
        // Template 1 reuses the bar cached for this direction, with 1 giving a horizontal bar and
        // 2 a vertical one; any other template gets a new horizontal bar on every call.
        if (gameInfo.getRoomTemplate() == 1) {
            expressionBar = barCache.get(gameInfo.getScreenDire());
            if (expressionBar == null) {
                if (gameInfo.getScreenDire() == 1) {
                    expressionBar = new HorizontalExpressionBar(this);
                } else if (gameInfo.getScreenDire() == 2) {
                    expressionBar = new VerticalExpressionBar(this);
                }
                barCache.put(gameInfo.getScreenDire(), expressionBar);
            }
        } else {
            expressionBar = new HorizontalExpressionBar(this);
        }

        View view = expressionBar.createView(mContext);
        currentBar = expressionBar;
        return view;
    }

    public View createHorizontalBar() {
        ExpressionBarBase bar = new HorizontalExpressionBar(this);
        return bar.createView(mContext);
    }

    public View createVerticalBar() {
        ExpressionBarBase bar = new VerticalExpressionBar(this);
        return bar.createView(mContext);
    }

    @Override
    public void onEmojiClick(EmojiBean bean) {
        if (listener != null) {
            listener.onSendEmotionClick(bean);
        }
    }

    private View barView;
    private View panelView;

    public View getBarView() {
        if (barView == null) {
            barView = createHorizontalBar();
        }
        return barView;
    }

    public View getPanelView() {
        if (panelView == null) {
            panelView = createVerticalBar();
        }
        return panelView;
    }
}
