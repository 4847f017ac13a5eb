/*
 * A full-screen result window for a single-player game. showResult stores the result and lays out
 * the header according to two facts: whether the score is a new daily or all-time record, and
 * whether it has a global rank. That covers the guide-line position, title, score, today's best
 * and history lines. It then runs a 700 ms entrance animation. When the animation ends, a record
 * starts a looping light sweep over the share button, and after 200 ms an optional tip banner
 * slides up, reports a statistics event and fades out 4 s later. showRankIfNeeded is called
 * separately and inflates the rank list at most once; all button clicks are forwarded to the
 * GameResultListener.
 */
package com.yy.game.gamemodule.simplegame.single.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.press.ClickScaleAnimProvider;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.gameresult.GameResultListener;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultData;
import com.yy.game.gamemodule.simplegame.single.model.SingleGameResultRankItem;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 游戏结算窗口
 */
public class SingleGameResultWindow extends DefaultWindow {
    /**
     * Root of the result content; it is made visible only when the entrance animation starts,
     * after the animated views have been moved to their starting offsets.
     */
    private ConstraintLayout contentLayout;
    private ConstraintLayout topLayout;
    private View scoreBg;
    private View scoreBgBottomLine;
    private YYTextView scoreText;
    private YYTextView titleText;
    private YYTextView shareButton;
    private View shareLayout;
    private YYTextView stageText;
    private YYTextView bestOfTodayText;
    private YYTextView beatHistoryText;
    /**
     * Inflated at most once by showRankIfNeeded; a non-null rankView afterwards is what prevents a
     * second inflate.
     */
    private ViewStub rankStub;
    private SingleGameResultRankView rankView;
    private View lightView;
    /**
     * Kept so onDetached can cancel the infinitely repeating sweep.
     */
    private TranslateAnimation lightAnim;
    /**
     * Lazily inflated by the first showTips call; hideTips is only reached through HideTipsTask,
     * which is posted after the inflate.
     */
    private View tipsView;
    private ImageView tipsIcon;
    private TextView tipsMsg;
    private YYTextView againButton;
    private View topGuideLine;
    private SVGAImageView svgaView;

    // 需要进入动画的View
    private Set<View> fadeDownViews = new HashSet<>(4);
    /**
     * Views that rise into place from one measured height below their rest position, as opposed to
     * fadeDownViews, which drop in from above.
     */
    private Set<View> fadeUpViews = new HashSet<>(2);

    /**
     * Stored by showResult and read again in onEntranceEnd when the animation finishes.
     */
    private SingleGameResultData resultData;
    private GameResultListener callback;
    /**
     * Captured once in the constructor; calcTopMargin derives the guide-line margin as a fraction
     * of it.
     */
    private int screenHeight;

    public SingleGameResultWindow(Context context, GameResultListener callback) {
        super(context, callback, "SingleGameResult");

        setWindowType(102);

        this.callback = callback;
        screenHeight = ResolutionUtils.getScreenHeight(getContext());

        initViews();

        setNeedFullScreen(true);
    }

    private void initViews() {
        // The layout is inflated into the base layer first, so every findViewById below can
        // resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.single_game_result_layout, getBaseLayer());

        contentLayout = findViewById(R.id.constraint_layout);
        topLayout = findViewById(R.id.top_layout);
        topGuideLine = findViewById(R.id.top_guide_line);
        scoreBgBottomLine = findViewById(R.id.result_score_bg_bottom_line);
        scoreBg = findViewById(R.id.result_score_bg);
        svgaView = findViewById(R.id.result_svga);
        titleText = findViewById(R.id.result_title);
        scoreText = findViewById(R.id.result_score);
        shareButton = findViewById(R.id.result_btn_share);
        shareLayout = findViewById(R.id.result_share_layout);
        // The press-scale effect and the share click listener sit on the surrounding layout, so
        // the whole area reacts, not just the text button.
        ClickScaleAnimProvider.apply(shareLayout);
        stageText = findViewById(R.id.result_stage);
        bestOfTodayText = findViewById(R.id.result_best_of_today);
        bestOfTodayText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
        beatHistoryText = findViewById(R.id.result_beat_history);
        rankStub = findViewById(R.id.result_rank_layout);
        lightView = findViewById(R.id.result_btn_light);
        againButton = findViewById(R.id.btn_again);
        ClickScaleAnimProvider.apply(againButton);

        againButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        titleText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));

        bindListeners();
    }

    private void bindListeners() {
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });
        findViewById(R.id.img_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackClicked();
                }
            }
        });
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onAgainClicked();
                }
            }
        });
        findViewById(R.id.result_rank_daily_board_entry_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.info("SingleGameResultWindow", "mRankView onClick");
                if (callback != null) {
                    callback.onRankBoardClicked();
                }
            }
        });
    }

    /**
     * 展示结果
     */
    public void showResult(SingleGameResultData data) {
        // Order matters: the update methods fill fadeDownViews and fadeUpViews and set
        // visibilities before startEntranceAnimation reads those sets.
        fadeDownViews.add(findViewById(R.id.top_layout));
        resultData = data;

        updateTopGuideLine(data);
        updateTitleAndScore(data);
        updateBestOfToday(data);
        updateBestHistory(data);
        startEntranceAnimation();
    }

    /**
     * Runs after the entrance animation; an empty tip text means no banner, and otherwise it
     * appears 200 ms later.
     */
    private void showTipsIfNeeded(final SingleGameResultData data) {
        final String tips = getTipsText(data);
        if (StringUtils.isEmpty(tips)) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                showTips(tips, data);
            }
        }, 200);
    }

    /**
     * A second call after the list is inflated changes nothing, including the ranks, because
     * rankView is then non-null.
     */
    public void showRankIfNeeded(SingleGameResultData data) {
        if (data == null) {
            return;
        }
        List<SingleGameResultRankItem> ranks = data.ranks;
        if (ranks == null || ranks.isEmpty()) {
            return;
        }

        if (isGlobalRanked(data) && rankView == null) {
            MLog.info("SingleGameResultWindow", "show rank ui");
            // ViewStub.inflate replaces the stub in its parent and can only succeed once, hence
            // the rankView guard.
            rankView = (SingleGameResultRankView) rankStub.inflate();
            rankView.setAlpha(0f);
            ViewCompat.animate(rankView).alpha(1f).start();
            updateRankList(ranks);
        }
    }

    /**
     * A record shows the title, the share area and the SVGA effect, and hides the stage text;
     * otherwise the score gets a 32 dp top margin and the stage text is shown.
     */
    private void updateTitleAndScore(SingleGameResultData data) {
        boolean isNewRecord = isNewRecord(data);
        titleText.setVisibility(isNewRecord ? View.VISIBLE : View.GONE);
        shareLayout.setVisibility(isNewRecord ? View.VISIBLE : View.GONE);

        if (isNewRecord) {
            // bestHistoryScore picks the all-time artwork and text; a daily-only record
            // (bestHistoryScore false, bestDayScore true) gets the daily new-record ones.
            titleText.setBackgroundResource(data.bestHistoryScore ? R.drawable.game_result_best_record : R.drawable.game_result_daily_new_record);
            titleText.setText(data.bestHistoryScore ? R.string.game_result_best_record : R.string.game_result_new_record);

            // Loading is asynchronous; the SVGA view is shown and started only once the entity has
            // loaded, and a failure is just logged.
            SvgaLoader.load(svgaView, "single_game_result_new_record.svga", new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity entity) {
                    if (svgaView != null) {
                        svgaView.setVisibility(View.VISIBLE);
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    MLog.error("SingleGameResultWindow", e);
                }
            });
        } else {
            ((ViewGroup.MarginLayoutParams) scoreText.getLayoutParams()).topMargin = ResolutionUtils.dip2Px(32f);
        }

        shareLayout.setVisibility(isNewRecord ? View.VISIBLE : View.GONE);
        scoreText.setText(String.valueOf(data.score));
        beatHistoryText.setText(ResourceUtils.getString(R.string.game_result_best_history, data.bestHistory));

        stageText.setVisibility(isNewRecord ? View.GONE : View.VISIBLE);

        if (isNewRecord) {
            shareLayout.setVisibility(View.VISIBLE);
            scoreText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        } else {
            scoreText.setVisibility(View.VISIBLE);
            stageText.setVisibility(View.VISIBLE);
        }
    }

    private void updateBestOfToday(SingleGameResultData data) {
        // Shown only when the score is neither a record nor globally ranked; for example,
        // globalRank -1 with both best flags false shows it.
        boolean isShown = !isNewRecord(data) && !isGlobalRanked(data);
        bestOfTodayText.setVisibility(isShown ? View.VISIBLE : View.GONE);

        if (isShown) {
            Spanned spanned;
            // From API 24 the flag-taking fromHtml overload is used; older devices only have the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                spanned = Html.fromHtml(ResourceUtils.getString(R.string.game_result_best_of_today, data.bestDay), Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(ResourceUtils.getString(R.string.game_result_best_of_today, data.bestDay));
            }
            bestOfTodayText.setText(spanned);
            bestOfTodayText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the guide line down, then anchors the top of the score background's bottom line to
     * whichever view is visible below the score. For a record that is the share area, otherwise
     * the best-of-today text. A ConstraintSet failure is logged and leaves the old constraints in
     * place.
     */
    private void updateTopGuideLine(SingleGameResultData data) {
        ((ViewGroup.MarginLayoutParams) topGuideLine.getLayoutParams()).topMargin = calcTopMargin(data);
        topGuideLine.requestLayout();

        View guideView = isNewRecord(data) ? shareLayout : bestOfTodayText;

        try {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(topLayout);
            constraintSet.connect(scoreBgBottomLine.getId(), ConstraintSet.TOP, guideView.getId(), ConstraintSet.BOTTOM);
            constraintSet.applyTo(topLayout);
        } catch (Exception ex) {
            MLog.error("SingleGameResultWindow", ex);
        }
    }

    private void updateBestHistory(SingleGameResultData data) {
        beatHistoryText.setText(ResourceUtils.getString(R.string.game_result_best_history, data.bestHistory));

        // The again button and history text join the fade-up group here, so this must run before
        // startEntranceAnimation.
        fadeUpViews.add(againButton);
        fadeUpViews.add(beatHistoryText);
    }

    private void onShareClicked() {
        callback.onShareClicked();
    }

    private void updateRankList(List<SingleGameResultRankItem> ranks) {
        if (rankView != null) {
            rankView.setRanks(ranks);
        }
    }

    /**
     * Places the banner with its top at the bottom screen edge and slides it back to its layout
     * position over 500 ms. The offset is the screen height minus its on-screen top; for example,
     * a 2000 px screen with the banner top at 1700 px gives a 300 px start offset.
     */
    private void showTips(String tips, SingleGameResultData data) {
        if (tipsView == null) {
            tipsView = ((ViewStub) findViewById(R.id.result_tips)).inflate();
            tipsIcon = tipsView.findViewById(R.id.result_tips_icon);
            tipsMsg = tipsView.findViewById(R.id.result_tips_msg);
        }

        int[] location = new int[2];
        tipsView.getLocationOnScreen(location);
        final int offset = ResolutionUtils.getScreenHeight(getContext()) - location[1];
        tipsView.setTranslationY(offset);
        tipsView.setVisibility(View.VISIBLE);

        tipsIcon.setImageResource(isGlobalRanked(data) ? R.drawable.single_game_ranked_icon : R.drawable.single_game_surpassed_icon);
        tipsMsg.setText(tips);
        ViewCompat.animate(tipsView)
            .translationY(0)
            .setInterpolator(new FastOutSlowInInterpolator())
            .setDuration(500)
            .start();
        // A weak reference, so the pending 4 s hide does not keep the window reachable.
        postDelayed(new HideTipsTask(this), 4000);

        // The game info service is only queried when a service manager exists; otherwise the token
        // is sent as null.
        HiidoStatis.reportEvent(HiidoEvent.obtain()
            .eventId("20024337")
            .put("function_id", "show_float_layer")
            .put("gid", data.gameId)
            .put("page_id", "2")
            .put("token", ServiceManagerProxy.getServiceManager() == null ? null : ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class).getAlgorithmTokenUrlencode())
        );
    }

    /**
     * Only alpha is animated; the banner's visibility and translation stay as they are.
     */
    private void hideTips() {
        ViewCompat.animate(tipsView)
            .alpha(0)
            .setInterpolator(new LinearInterpolator())
            .setDuration(300)
            .start();
    }

    /**
     * 计算顶部分割线的位置
     *
     */
    private int calcTopMargin(SingleGameResultData data) {
        // With a 2000 px screen this gives 300 for a ranked record, 400 for an unranked record,
        // 200 for ranked only and 500 for neither; the int cast truncates fractions.
        if (isNewRecord(data)) {
            return (int) (isGlobalRanked(data) ? 0.15f * screenHeight : 0.2f * screenHeight);
        } else if (isGlobalRanked(data)) {
            return (int) (0.1f * screenHeight);
        } else {
            return (int) (0.25f * screenHeight);
        }
    }

    /**
     * 计算提示文字
     *
     * @return 提示文字
     */
    private String getTipsText(SingleGameResultData data) {
        // Checked in priority order: a global rank suppresses tips, then closeness to the rank,
        // then people surpassed, then progress. For example, globalRank -1, willInRank 0 and
        // overPeople 12 yields the surpassed text with 12.
        if (data == null) {
            return "";
        }
        if (data.globalRank != -1) {
            return "";
        } else if (data.willInRank != 0) {
            return ResourceUtils.getString(R.string.game_result_tips_close_to_rank, data.willInRank);
        } else if (data.overPeople > 0) {
            return ResourceUtils.getString(R.string.game_result_tips_surpassed_people, data.overPeople);
        } else if (data.advances) {
            return ResourceUtils.getString(R.string.game_result_tips_make_progress);
        }
        return "";
    }

    /**
     * Width comes from the laid-out share button, so the sweep travels from the start to 80 dp
     * past its right edge.
     */
    private void startLightAnimation(int width) {
        lightView.setVisibility(View.VISIBLE);
        lightView.setBackgroundResource(R.drawable.icon_game_invite_accept_light);
        // Horizontal only; each pass lasts 500 ms, repeats forever, and begins after a 1000 ms
        // offset, and it does not keep its end position.
        lightAnim = new TranslateAnimation(0, width + ResolutionUtils.dip2Px(80f), 0, 0);
        lightAnim.setFillAfter(false);
        lightAnim.setRepeatCount(Animation.INFINITE);
        lightAnim.setDuration(500);
        lightAnim.setStartOffset(1000);
        lightView.startAnimation(lightAnim);
    }

    @Override
    public void onDetached() {
        super.onDetached();

        if (lightAnim != null) {
            lightAnim.cancel();
        }
    }

    /**
     * Drives all entrance motion from one 0 to 1 value over 700 ms. With OvershootInterpolator the
     * value briefly exceeds 1. At 1.1, a fade-down view 100 px tall gets a translation of -100 ×
     * (1 - 1.1) = 10, i.e. 10 px below rest, before settling back to 0.
     */
    private void startEntranceAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // Each view is put at its starting state before the first frame, so nothing
                // flashes at its final position.
                for (View view : fadeDownViews) {
                    view.setAlpha(0);
                    view.setTranslationY(-view.getMeasuredHeight());
                    view.setVisibility(View.VISIBLE);
                }

                for (View view : fadeUpViews) {
                    view.setAlpha(0);
                    view.setTranslationY(view.getMeasuredHeight());
                    view.setVisibility(View.VISIBLE);
                }

                scoreBg.setAlpha(0);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                onEntranceEnd();
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // alphaStep throttles score-background alpha changes to rises of at least 0.01.
            // Because only rises pass the check, the background keeps the highest value reached
            // during the overshoot instead of following the value back down.
            private float lastAlpha = 0;
            private final float alphaStep = 0.01f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                applyFadeDown(alpha);
                applyFadeUp(alpha);
                updateScoreBg(alpha);
            }

            private void applyFadeDown(@FloatRange(from = 0, to = 1) float alpha) {
                for (View view : fadeDownViews) {
                    view.setAlpha(alpha);
                    view.setTranslationY(-view.getMeasuredHeight() * (1 - alpha));
                }
            }

            private void applyFadeUp(@FloatRange(from = 0, to = 1) float alpha) {
                for (View view : fadeUpViews) {
                    view.setAlpha(alpha);
                    view.setTranslationY(view.getMeasuredHeight() * (1 - alpha));
                }
            }

            private void updateScoreBg(@FloatRange(from = 0, to = 1) float alpha) {
                if (alpha - lastAlpha >= alphaStep) {
                    lastAlpha = alpha;
                    scoreBg.setAlpha(alpha);

                }
            }
        });
        animator.setDuration(700).setInterpolator(new OvershootInterpolator());
        animator.start();
    }

    private void onEntranceEnd() {
        // Runs after layout, so shareButton.getWidth returns the real width for the sweep
        // distance.
        if (isNewRecord(resultData)) {
            startLightAnimation(shareButton.getWidth());
        }

        // Tips are only considered once the entrance is complete, which keeps the banner from
        // sliding in during the header animation.
        showTipsIfNeeded(resultData);
    }

    private boolean isGlobalRanked(SingleGameResultData data) {
        // -1 marks data without a global rank; null data counts as unranked.
        return data != null && data.globalRank != -1;
    }

    private boolean isBestDayScore(SingleGameResultData data) {
        // Excludes all-time bests, so at most one of the two record kinds holds: bestHistoryScore
        // true with bestDayScore true is an all-time record only.
        return data != null && !isBestHistoryScore(data) && data.bestDayScore;
    }

    private boolean isBestHistoryScore(SingleGameResultData data) {
        return data != null && data.bestHistoryScore;
    }

    private boolean isNewRecord(SingleGameResultData data) {
        // Null data is not a record, since both helpers return false for null.
        return isBestHistoryScore(data) || isBestDayScore(data);
    }

    /**
     * Static with a weak reference, so the posted runnable holds no strong link to the window.
     */
    private static class HideTipsTask implements Runnable {
        private WeakReference<SingleGameResultWindow> ref;

        HideTipsTask(SingleGameResultWindow window) {
            ref = new WeakReference<>(window);
        }

        @Override
        public void run() {
            if (ref != null) {
                SingleGameResultWindow window = ref.get();
                // If the window has already been collected, the hide is skipped.
                if (window != null) {
                    window.hideTips();
                }
            }
        }
    }
}
