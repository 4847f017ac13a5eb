/*
 * Builds one side's avatar column in code as a vertical, centred stack: emotion view, avatar and
 * like button, then the name, tag, score, coin and follow texts that text() appends in that order.
 * Clicks on the like button and the coin text go to the ResultPageView set with setCallback. The
 * coin roll-up reports the player's own final balance to that same callback. The location and size
 * getters let the owning page place bubbles and effects over the avatar and name.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.data.UserInfoBean;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.game.bean.EmojiBean;
import com.yy.game.gamemodule.pkgame.gameresult.ResultPageView;
import com.yy.game.wight.GameEmotionAnimView;

/**
 * 结算页一方的头像区: 头像、点赞、名字、标签、比分、金币变化、关注按钮和表情
 */
public class GameResultAvatarView extends YYLinearLayout {
    private final RecycleImageView avatar;
    public final RecycleImageView likeButton;
    private final TextView nameTv;
    private final TextView tagTv;
    private final TextView scoreTv;
    private final TextView coinTv;
    private final TextView followTv;
    private final GameEmotionAnimView emotionView;
    /**
     * Set after construction; until it is set, like clicks, coin clicks and the balance report are
     * dropped.
     */
    private ResultPageView callback;

    public GameResultAvatarView(Context context) {
        this(context, null);
    }

    public GameResultAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The emotion view and the avatar share a 72 dp square; the like button is 36 dp.
        int size = ResolutionUtils.dip2Px(72);
        emotionView = new GameEmotionAnimView(context);
        addView(emotionView, new LayoutParams(size, size));
        avatar = new RecycleImageView(context);
        addView(avatar, new LayoutParams(size, size));
        likeButton = new RecycleImageView(context);
        likeButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.onLikeButtonClick();
            }
        });
        int likeSize = ResolutionUtils.dip2Px(36);
        addView(likeButton, new LayoutParams(likeSize, likeSize));
        // Each text() call appends a view, so the order of these calls is the order on screen from
        // top to bottom.
        nameTv = text(context);
        tagTv = text(context);
        scoreTv = text(context);
        coinTv = text(context);
        // The coin and follow texts start hidden. Only showCoinText, showCoinChange,
        // setExtraInfoVisible or setFollowVisibility make them appear.
        coinTv.setVisibility(GONE);
        coinTv.setOnClickListener(v -> {
            if (callback != null) {
                callback.openCoinsMall();
            }
        });
        followTv = text(context);
        followTv.setText("+");
        followTv.setVisibility(GONE);
    }

    private TextView text(Context context) {
        TextView tv = new YYTextView(context);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setCallback(ResultPageView callback) {
        this.callback = callback;
    }

    public void setUserInfo(UserInfoBean info) {
        if (info == null) {
            return;
        }
        ImageLoader.loadImage(avatar, info.getAvatar());
        nameTv.setText(info.getNick());
    }

    public void initOpponentView() {
        tagTv.setVisibility(VISIBLE);
    }

    public void setTagVisible(boolean visible) {
        tagTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Toggles the tag and coin texts together and overrides whatever setTagVisible last set for
     * the tag.
     */
    public void setExtraInfoVisible(boolean visible) {
        tagTv.setVisibility(visible ? VISIBLE : GONE);
        coinTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only changes the current colour; a later showScore call sets it again from its own goldGame
     * argument.
     */
    public void applyGoldGameStyle() {
        scoreTv.setTextColor(Color.YELLOW);
    }

    public void setFollowVisibility(int visibility) {
        followTv.setVisibility(visibility);
    }

    public void setFollowed(boolean followed) {
        followTv.setText(followed ? "✓" : "+");
    }

    public View getFollowView() {
        return followTv;
    }

    public View getBubbleAnchor() {
        return nameTv;
    }

    public View getBubbleTarget() {
        return avatar;
    }

    /**
     * out must have at least two elements; it receives x and then y in window coordinates.
     */
    public void getAvatarLocation(int[] out) {
        avatar.getLocationInWindow(out);
    }

    public void getNameLocation(int[] out) {
        nameTv.getLocationInWindow(out);
    }

    public int getAvatarWidth() {
        return avatar.getWidth();
    }

    public int getAvatarHeight() {
        return avatar.getHeight();
    }

    public int getNameHeight() {
        return nameTv.getHeight();
    }

    public void showWinScore(int score, boolean goldGame) {
        showScore(score, goldGame, Color.GREEN);
    }

    public void showLoseScore(int score, boolean goldGame) {
        showScore(score, goldGame, Color.RED);
    }

    public void showDrawScore(int score, boolean goldGame) {
        showScore(score, goldGame, Color.GRAY);
    }

    /**
     * In a gold game the score is yellow whatever win, lose or draw colour is passed in.
     */
    private void showScore(int score, boolean goldGame, int color) {
        scoreTv.setText(String.valueOf(score));
        scoreTv.setTextColor(goldGame ? Color.YELLOW : color);
        scoreTv.setVisibility(VISIBLE);
    }

    public void setCoinHighlight(boolean highlight) {
        coinTv.setTextColor(highlight ? Color.YELLOW : Color.WHITE);
    }

    public void showCoinText(String text) {
        coinTv.setText(text);
        coinTv.setVisibility(VISIBLE);
    }

    /**
     * 金币从 from 滚动到 to, 结束后报告余额
     */
    public void showCoinChange(int from, final int to, int change, final boolean mine) {
        coinTv.setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // The duration is 100 ms plus 10 ms per coin of change, capped at 1.5 s. A change of 50
        // gives 600 ms, and any change of 140 or more hits the 1500 ms cap.
        animator.setDuration(Math.min(1500, 100L + Math.abs(change) * 10L));
        animator.addUpdateListener(a -> coinTv.setText(String.valueOf(a.getAnimatedValue())));
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Only the local player's roll-up reports the target value as the new balance, and
                // only when the animation ends.
                if (mine && callback != null) {
                    callback.onBalanceChanged(to);
                }
            }
        });
        animator.start();
    }

    /**
     * Only reveals the emotion view; showEmoji is what adds an emoji to it.
     */
    public void prepareEmojiMessage() {
        emotionView.setVisibility(VISIBLE);
    }

    public void showEmoji(EmojiBean bean) {
        emotionView.addEmotion(bean);
    }
}
