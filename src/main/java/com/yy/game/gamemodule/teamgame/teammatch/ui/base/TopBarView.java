/*
 * Team-window top bar built entirely in code. It has a row with back, the name/info titles, a rule
 * button and a menu button, then a leave row the menu toggles, a text-and-progress line and a thin
 * background strip. Every click goes to one optional TopBarListener, and each call to it is
 * null-guarded. The menu and the leave row share one piece of state: leaveView's visibility. show
 * and hide set it, and the menu click reads it to decide which way to toggle.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.utils.ResolutionUtils;
import com.yy.game.R;

/** 组队窗口的顶栏: 返回、游戏名和信息、规则、菜单(离开), 以及一行金币/进度 */
public class TopBarView extends LinearLayout {
    /** 顶栏的点击; 各个窗口只监听自己显示的那些 */
    public interface TopBarListener {
        /**
         * Several clicks fire two callbacks in turn: rule fires onRuleClick then onHelpClick,
         * collapse fires onCollapseClick then onMenuDismiss, and leave fires onMenuClick then
         * onLeaveClick. Overriding both names of a pair makes that action run twice.
         */
        default void onBackClick() {
        }

        default void onMenuClick() {
        }

        default void onLeaveClick() {
        }

        default void onCollapseClick() {
        }

        default void onMenuDismiss() {
        }

        default void onRuleClick() {
        }

        default void onHelpClick() {
        }
    }

    /**
     * Null until setListener is called; each click handler checks it before calling out.
     */
    private TopBarListener listener;
    private final ImageView backgroundView;
    private final TextView nameView;
    private final TextView infoView;
    private final TextView ruleView;
    private final TextView menuView;
    /**
     * Not final, but it is assigned once in the constructor. The menu lambda created earlier reads
     * it only when clicked, after construction.
     */
    private TextView leaveView;
    private final TextView progressText;
    private final ProgressBar progressBar;

    public TopBarView(Context context) {
        this(context, null);
    }

    public TopBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // One 8dp value pads the bar, the sides of the title block and each text button.
        int padding = ResolutionUtils.dip2Px(8);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(padding, padding, padding, padding);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.nav_back_white);
        back.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick();
            }
        });
        bar.addView(back);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        infoView = new TextView(context);
        titles.addView(nameView);
        titles.addView(infoView);
        // Zero width with weight 1 lets the titles fill the space after back and push the rule and
        // menu buttons to the end.
        bar.addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ruleView = button(context, "?", padding);
        ruleView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRuleClick();
                listener.onHelpClick();
            }
        });
        bar.addView(ruleView);
        menuView = button(context, "\u22ee", padding);
        menuView.setOnClickListener(v -> {
            // Opening the leave row fires no callback; only closing it reports onCollapseClick and
            // onMenuDismiss.
            if (leaveView.getVisibility() == VISIBLE) {
                hide();
                if (listener != null) {
                    listener.onCollapseClick();
                    listener.onMenuDismiss();
                }
            } else {
                show();
            }
        });
        bar.addView(menuView);
        addView(bar);
        // The leave row sits under the bar, text aligned to the end, and stays hidden until the
        // menu opens it.
        leaveView = button(context, context.getString(R.string.confirm_leave_room), padding);
        leaveView.setGravity(Gravity.END);
        leaveView.setVisibility(GONE);
        leaveView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick();
                listener.onLeaveClick();
            }
        });
        addView(leaveView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout progressLine = new LinearLayout(context);
        progressLine.setGravity(Gravity.CENTER_VERTICAL);
        progressText = new TextView(context);
        // The horizontal style makes setMax/setProgress draw a bar. It stays hidden until
        // setProgress runs in progress mode.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(GONE);
        progressLine.addView(progressText);
        progressLine.addView(progressBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(progressLine);
        backgroundView = new ImageView(context);
        backgroundView.setVisibility(GONE);
        // Full-width strip 2dp high, shown only while setBackgroundUrl holds a non-empty URL.
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, ResolutionUtils.dip2Px(2)));
        // Construction ends with the progress line hidden; callers reveal it with
        // setBarVisible(true).
        setBarVisible(false);
    }

    private static TextView button(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setListener(TopBarListener listener) {
        this.listener = listener;
    }

    public void setGameName(String name) {
        nameView.setText(name);
    }

    public void setRoomName(String name) {
        setGameName(name);
    }

    public void setRoomId(String info) {
        infoView.setText(info);
    }

    public void setBackgroundUrl(String url) {
        // Visibility follows the URL, but loadImage is called even when the strip is hidden.
        backgroundView.setVisibility(url == null || url.isEmpty() ? GONE : VISIBLE);
        ImageLoader.loadImage(backgroundView, url);
    }

    /** 展开(房主)模式: 房主才有菜单 */
    public void setExpanded(boolean expanded) {
        // Only the menu button changes; the leave row keeps its current visibility.
        menuView.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setHostMode(boolean host) {
        setExpanded(host);
    }

    public void setActionsVisible(boolean visible) {
        ruleView.setVisibility(visible ? VISIBLE : GONE);
        // Hiding the actions also collapses the leave row, without listener callbacks. Showing
        // them does not reopen it.
        if (!visible) {
            hide();
        }
    }

    /**
     * The leave row keeps its own enabled state.
     */
    public void setButtonsEnabled(boolean enabled) {
        ruleView.setEnabled(enabled);
        menuView.setEnabled(enabled);
    }

    public void setBarClickable(boolean clickable) {
        menuView.setClickable(clickable);
    }

    public void setMenuClickable(boolean clickable) {
        setBarClickable(clickable);
    }

    public void show() {
        leaveView.setVisibility(VISIBLE);
    }

    public void showPanel() {
        show();
    }

    public void hide() {
        leaveView.setVisibility(GONE);
    }

    public void hidePanel() {
        hide();
    }

    /** 一行文字, 比如金币; progressMode 时把 progress / total 画成进度条 */
    public void setProgress(String text, long total, long progress, boolean progressMode) {
        progressText.setText(text);
        // The bar shows only when progressMode is set and total is positive; otherwise only the
        // text changes.
        progressBar.setVisibility(progressMode && total > 0 ? VISIBLE : GONE);
        if (progressMode && total > 0) {
            // Max is capped at Integer.MAX_VALUE and progress at total. For example, total 200 and
            // progress 250 give a full 200/200 bar.
            progressBar.setMax((int) Math.min(Integer.MAX_VALUE, total));
            progressBar.setProgress((int) Math.min(total, progress));
        }
    }

    public void setBarVisible(boolean visible) {
        progressText.setVisibility(visible ? VISIBLE : GONE);
        // Showing again restores only the text; the bar returns on the next setProgress in
        // progress mode.
        if (!visible) {
            progressBar.setVisibility(GONE);
        }
    }
}
