/*
 * Renders one row of a single-player game result ranking (rank, avatar, name, score) and, when the
 * row belongs to the signed-in account, animates it. bindData fills the views; for the current
 * user it marks the row activated and shows a rank-change badge. It also rolls the rank number
 * through intermediate values in a ViewFlipper and then shrinks it, posts an SVGA effect, and 1500
 * ms later calls the RankShownListener. onDetachedFromWindow stops any flipping still running.
 */
package com.yy.game.gamemodule.simplegame.single.gameresult.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import androidx.core.view.ViewCompat;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYConstraintLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultRankItem;
import com.yy.hiyo.dyres.api.DyResLoader;

public class SingleGameResultRankItemView extends YYConstraintLayout {
    /**
     * Last non-null item passed to bindData; binding null leaves it unchanged.
     */
    private SingleGameResultRankItem rankItem;
    private RankShownListener rankListener;
    private YYTextView rankText;
    private YYTextView rankChangeText;
    private CircleImageView avatar;
    private YYTextView nameText;
    private YYTextView scoreText;
    /**
     * Stays null until playRankFlipper inflates its stub, so shrinkFlipper and
     * onDetachedFromWindow check it first.
     */
    private ViewFlipper rankFlipper;

    public SingleGameResultRankItemView(Context context) {
        super(context);

        initViews();
    }

    public SingleGameResultRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SingleGameResultRankItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.single_game_result_rank_item, this);

        setClipChildren(false);

        rankText = findViewById(R.id.result_rank);
        rankChangeText = findViewById(R.id.result_rank_rise);
        avatar = findViewById(R.id.result_rank_avatar);
        nameText = findViewById(R.id.result_rank_name);
        scoreText = findViewById(R.id.result_rank_score);

        // The flipper digits built in playRankFlipper use this same font, so the rolling numbers
        // match the static rank.
        scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        rankText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
    }

    public void bindData(SingleGameResultRankItem item) {
        if (item != null) {
            rankItem = item;

            boolean isMe = rankItem.uid == AccountUtil.getUid();
            setActivated(isMe);

            if (isMe && rankItem.changedRank != 0) {
                rankChangeText.setBackgroundResource(R.drawable.result_rank_change);
                rankChangeText.setVisibility(View.VISIBLE);
                // The background level is 1 for a rise and 0 for a drop, letting the single
                // drawable show either state.
                rankChangeText.getBackground().setLevel(rankItem.changedRank > 0 ? 1 : 0);
                // Only the magnitude is shown; the direction comes from the level and the colour.
                // For example, changedRank -3 shows "3" in the down colour.
                rankChangeText.setText(String.valueOf(Math.abs(rankItem.changedRank)));
                rankChangeText.setTextColor(ResourceUtils.getColor(rankItem.changedRank > 0 ? R.color.result_rank_up : R.color.result_rank_down));
                playRankFlipper(rankItem.changedRank);
            } else {
                rankChangeText.setVisibility(View.GONE);
            }

            MLog.info("SingleResultRankItem", "user uid: %s", item.uid);

            if (isMe) {
                playSvga();

                // The listener field is read when this runs, so setRankListener may be called
                // after bindData as long as it happens within the 1500 ms; if it is still null,
                // nothing is notified.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rankListener != null) {
                            rankListener.onRankShown();
                        }
                    }
                }, 1500);
            }

            rankText.setText(String.valueOf(rankItem.rank));
            ImageLoader.loadImage(avatar, rankItem.avatar + YYImageUtils.getThumbnailPostfix(75), R.drawable.icon_avatar_default_female);
            nameText.setText(rankItem.name);
            scoreText.setText(String.valueOf(rankItem.score));
        } else {
            // A null item blanks the row with INVISIBLE rather than GONE, so the row keeps its
            // layout space.
            avatar.setImageResource(R.drawable.icon_avatar_default_female);
            rankChangeText.setVisibility(INVISIBLE);
            nameText.setVisibility(INVISIBLE);
            scoreText.setVisibility(INVISIBLE);
        }
    }

    private void playRankFlipper(int changedRank) {
        // Inflating a ViewStub replaces it in the hierarchy, so this method expects to run once
        // per view instance.
        rankFlipper = (ViewFlipper) ((ViewStub) findViewById(R.id.result_rank_flipper_stub)).inflate();
        // Caps the animation at four steps. For example, changedRank 7 gives steps 4 and five
        // digit views.
        final int steps = Math.min(Math.abs(changedRank), 4);
        int rank = rankItem.rank;
        int dir = changedRank > 0 ? 1 : -1;
        int color = ResourceUtils.getColor(R.color.game_result_yellow);
        Typeface tf = FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi);

        // Children are added from the farthest value down to the current rank. With rank 10 and
        // changedRank 3, dir is 1 and the views read 13, 12, 11, 10, so the flipper starts at the
        // old rank and ends on the current one.
        for (int i = steps; i >= 0; i--) {
            YYTextView rankText = new YYTextView(getContext());
            rankText.setTypeface(tf);
            rankText.setTextColor(color);
            rankText.setText(String.valueOf(rank + dir * i));
            rankText.setTextSize(24f);
            rankText.setIncludeFontPadding(false);

            rankFlipper.addView(rankText);
        }

        // Hides the static rank so the flipper digits appear in its place instead of overlapping
        // it.
        rankText.setVisibility(INVISIBLE);
        rankFlipper.setFlipInterval(400);
        rankFlipper.setInAnimation(getContext(), changedRank > 0 ? R.anim.result_rank_flipper_up_in : R.anim.result_rank_flipper_down_in);
        rankFlipper.setOutAnimation(getContext(), changedRank > 0 ? R.anim.result_rank_flipper_up_out : R.anim.result_rank_flipper_down_out);
        // The counter advances after each in-animation ends and stops the flipper once it has
        // reached steps. With steps 3, flipping stops on the fourth end, when count is 3.
        rankFlipper.getInAnimation().setAnimationListener(new Animation.AnimationListener() {
            int count;
            int maxCount;

            {
                count = 0;
                maxCount = steps;
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("SingleGameResultRankItemView", "count  %d, maxCount %d", count, maxCount);
                }
                if (count >= maxCount) {
                    rankFlipper.stopFlipping();
                    shrinkFlipper();
                }
                count++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rankFlipper.startFlipping();
    }

    /**
     * Scales the flipper to 0.67 of its size over 300 ms once the last digit is showing.
     */
    private void shrinkFlipper() {
        if (rankFlipper != null) {
            ViewCompat.animate(rankFlipper)
                .scaleX(0.67f)
                .scaleY(0.67f)
                .setDuration(300)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
        }
    }

    private void playSvga() {
        MLog.info("SingleResultRankItem", "play svga");
        // Posted so that this row and its parent have been laid out and their widths and heights
        // are known.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup parent = (ViewGroup) getParent();
                    SVGAImageView svgaImageView = (SVGAImageView) ((ViewStub) findViewById(R.id.game_result_rank_item_svga_stub)).inflate();
                    svgaImageView.setLoopCount(1);
                    ViewGroup.LayoutParams params = svgaImageView.getLayoutParams();
                    // The effect is sized to twice the row, clamped to the parent. For example, a
                    // 300x80 row in a 320x600 parent gives 320x160.
                    params.width = Math.min(parent.getWidth(), getWidth() * 2);
                    params.height = Math.min(parent.getHeight(), getHeight() * 2);
                    svgaImageView.requestLayout();
                    DyResLoader.INSTANCE.loadSvga(svgaImageView, GameResources.RANK_ITEM_SVGA, true);
                } catch (Exception e) {
                    MLog.error("SingleResultRankItem", "play svga error: %s", e.toString());
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here ends the flip timer for a row that is no longer on screen.
        super.onDetachedFromWindow();

        if (rankFlipper != null) {
            rankFlipper.stopFlipping();
        }
    }

    public void setRankListener(RankShownListener rankListener) {
        this.rankListener = rankListener;
    }

    /**
     * Returns false until an item has been bound; after that it defers to the item's own isMe.
     */
    public boolean isCurrentUser() {
        return rankItem != null && rankItem.isMe();
    }

    /**
     * Called once per bindData of the current user's row, 1500 ms after binding.
     */
    public interface RankShownListener {
        void onRankShown();
    }
}
