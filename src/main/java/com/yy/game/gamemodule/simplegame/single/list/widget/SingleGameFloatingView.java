/*
 * A floating banner with up to three friend avatars followed by one line of text. It is built
 * hidden; the caller fills it with setData and setAvatars, then calls show or hide. The
 * constructor sets its own RelativeLayout params: centred horizontally, 60dp from the top. These
 * apply when the view is added to a RelativeLayout without explicit params.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;

import java.util.List;

/**
 * 单机游戏中弹出的激励浮层: 超过了几位好友(带头像) / 进入了排行第几 / 超过了多少人
 */
public class SingleGameFloatingView extends YYLinearLayout {
    public static final int TYPE_OVER_FRIENDS = 0;
    public static final int TYPE_RANK = 1;
    public static final int TYPE_OVER_PEOPLE = 2;
    /**
     * Upper limit on the number of avatars drawn, however many URLs are passed.
     */
    private static final int MAX_AVATARS = 3;

    private final LinearLayout avatarContainer;
    private final YYTextView textView;

    public SingleGameFloatingView(Context context) {
        this(context, null);
    }

    public SingleGameFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ResolutionUtils.dip2Px(10f);
        // Vertical padding is half the horizontal padding: 10dp at the sides and 5dp at the top
        // and bottom.
        setPadding(padding, padding / 2, padding, padding / 2);
        // An alpha of 0xB2 makes a mostly opaque black background.
        setBackgroundColor(Color.argb(0xB2, 0, 0, 0));
        avatarContainer = new LinearLayout(context);
        textView = new YYTextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14f);
        addView(avatarContainer, new LinearLayout.LayoutParams(-2, -2));
        addView(textView, new LinearLayout.LayoutParams(-2, -2));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ResolutionUtils.dip2Px(60f);
        setLayoutParams(params);
        // Starts hidden until show is called.
        setVisibility(GONE);
    }

    public void setData(int type, int count) {
        String text;
        if (type == TYPE_OVER_FRIENDS) {
            // A count of 1 or less uses the singular text. For example, 3 gives "You beat 3
            // friends!" and 0 gives "You beat a friend!".
            text = count > 1 ? "You beat " + count + " friends!" : "You beat a friend!";
        } else if (type == TYPE_RANK) {
            text = "You are No." + count + " in the ranking!";
        } else {
            // Every type other than 0 and 1, including unknown values, uses the players text.
            text = "You beat " + count + " players!";
        }
        textView.setText(text);
    }

    public void setAvatars(List<String> avatars) {
        // Old avatars are removed first, so a null list clears them all.
        avatarContainer.removeAllViews();
        if (avatars == null) {
            return;
        }
        int size = ResolutionUtils.dip2Px(28f);
        // Given 5 URLs, only the first 3 are loaded.
        for (int i = 0; i < avatars.size() && i < MAX_AVATARS; i++) {
            CircleImageView avatar = new CircleImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = ResolutionUtils.dip2Px(4f);
            avatarContainer.addView(avatar, params);
            ImageLoader.loadImage(avatar, avatars.get(i));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // Alpha is set back to 0 before the 300ms fade to 1, so every show restarts the fade.
        setAlpha(0f);
        ViewCompat.animate(this).alpha(1f).setDuration(300).start();
    }

    public void hide() {
        // Cancels a running fade so it stops on the hidden view. Hiding happens at once, with no
        // fade-out.
        ViewCompat.animate(this).cancel();
        setVisibility(View.GONE);
    }
}
