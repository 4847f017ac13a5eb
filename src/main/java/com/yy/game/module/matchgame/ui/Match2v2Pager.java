/*
 * Runs the 2v2 team matching screen, with our team's two avatar slots in one container and the
 * opponents' two slots in another. initView inflates the layout, binds the views, builds the tips
 * bubble popup, and may show a match-tips overlay that closes after 2 seconds through
 * loadMatchSvga. The presenter then fills the avatars and drives the twinkling progress bars
 * through the setter and state methods, and showMatchedState runs the closing slide-in animation.
 * On MATCHING_SUCCESS, setMatchStatus posts showArrowRunnable to point the bubble at our right
 * slot, and cancelTipsRunnable withdraws that post. rootView, btnCancel, tipsPopup, tipsBubble and
 * the dismissed flag are used here but not declared here.
 */
package com.yy.game.module.matchgame.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bubble.BubblePopupWindow;
import com.yy.appbase.ui.widget.bubble.RelativePos;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.game.R;
import com.yy.game.module.gameroom.ui.BallTwinkleProgressBar;
import com.yy.game.module.matchgame.MatchGamePresenter;
import com.yy.game.module.matchgame.MatchGameView;
import com.yy.hiyo.game.base.bean.GameDef;

import java.util.List;

/**
 * 匹配游戏界面 队友匹配中
 */
public class Match2v2Pager extends MatchTeamView implements MatchGameView {

    /**
     * Both containers reuse the same child ids such as img_left_head, so every lookup is scoped to
     * myLayout or otherLayout rather than rootView.
     */
    private HeadFrameImageView myLeftHeadFrame, myRightHeadFrame, otherLeftHeadFrame, otherRightHeadFrame;
    private RecycleImageView myLeftSexImage, myRightSexImage, otherLeftSexImage, otherRightSexImage;
    /**
     * Our side has one progress bar, for the teammate slot, while the opponents have one per slot.
     */
    private BallTwinkleProgressBar myProgressBar, otherLeftProgressBar, otherRightProgressBar;
    private YYRelativeLayout myMatchBarLayout, otherLeftMatchBarLayout, otherRightMatchBarLayout;
    public YYRelativeLayout matchTipsLayout;

    public volatile boolean matchFinished = false;
    private View bgView;
    /**
     * Kept so onDetachedFromWindow can remove the pending hide; it stays null when postHideTips
     * never ran.
     */
    Runnable hideTipsRunnable;

    public Match2v2Pager(Context context, MatchGamePresenter presenter, boolean matchTeam) {
        super(context, presenter, matchTeam);
    }


    @Override
    public void initView(Context context) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the layout directly to this view, so rootView is
        // the container itself.
        rootView = mLayoutInflater.inflate(R.layout.match_game_2v2_layout, this);
        initMyViews();
        initOtherViews();
        bgView = rootView.findViewById(R.id.bg_view);
        btnCancel = rootView.findViewById(R.id.btn_cancel);
        titleTv = rootView.findViewById(R.id.tv_title);
        playersTv = rootView.findViewById(R.id.tv_game_players);
        playersTv.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        titleTv.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.HagoTitle));
        statusTv = rootView.findViewById(R.id.tv_match_status);
        // The bubble layout is inflated with no parent because BubblePopupWindow hosts it, and
        // both touch-cancel options are off so only code can close the popup.
        View v1 = LayoutInflater.from(context).inflate(R.layout.game_match_tips, null);
        tipsBubble = v1.findViewById(R.id.tv_game_match_tips);
        tipsBubble.setFillColor(ResourceUtils.getColor(R.color.game_im_pop_color));
        tipsBubble.setCornerRadius(ResolutionUtils.dip2Px(3f));
        tipsPopup = new BubblePopupWindow(v1, tipsBubble);
        tipsPopup.setCancelOnTouchOutside(false);
        tipsPopup.setCancelOnTouch(false);

        pkIcon = rootView.findViewById(R.id.img_pk_icon);
        svgTips = rootView.findViewById(R.id.svg_match_tips);
        matchTipsLayout = rootView.findViewById(R.id.fl_match_tips);

        svgTips.setFillMode(SVGAImageView.FillMode.Forward);
        svgTips.setClearsAfterStop(false);
        initListeners();
        // The overlay appears only when the presenter asks for it. Below Lollipop it is skipped
        // and reported finished at once, so the presenter's flow still moves on. Otherwise it is
        // reported shown and scheduled to hide.
        if (presenter != null) {
            if (presenter.shouldShowMatchTips()) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    matchTipsLayout.setVisibility(GONE);
                    presenter.onMatchTipsFinished();
                } else {
                    presenter.onMatchTipsShown();
                    matchTipsLayout.setVisibility(VISIBLE);
                    postHideTips();
                }
            }

        } else {
            // With no presenter there is nothing to report tip progress to, so the overlay stays
            // hidden.
            matchTipsLayout.setVisibility(GONE);
        }

    }


    private void initMyViews() {
        myLayout = rootView.findViewById(R.id.mylayout);
        myLeftHeadFrame = myLayout.findViewById(R.id.img_left_head);
        myRightHeadFrame = myLayout.findViewById(R.id.img_right_head);
        myLeftSexImage = myLayout.findViewById(R.id.img_left_sex);
        myRightSexImage = myLayout.findViewById(R.id.img_right_sex);
        myMatchBarLayout = myLayout.findViewById(R.id.layout_match_bar);
        myProgressBar = myLayout.findViewById(R.id.prossgress_match);
    }

    /**
     * Unlike our side, the opponent container has separate left and right match bars, each holding
     * its own progress bar.
     */
    private void initOtherViews() {
        otherLayout = rootView.findViewById(R.id.otherlayout);
        otherLeftHeadFrame = otherLayout.findViewById(R.id.img_left_head);
        otherRightHeadFrame = otherLayout.findViewById(R.id.img_right_head);
        otherLeftSexImage = otherLayout.findViewById(R.id.img_left_sex);
        otherRightSexImage = otherLayout.findViewById(R.id.img_right_sex);
        otherLeftMatchBarLayout = otherLayout.findViewById(R.id.layout_match_bar_left);
        otherLeftProgressBar = otherLeftMatchBarLayout.findViewById(R.id.prossgress_match_left);
        otherRightMatchBarLayout = otherLayout.findViewById(R.id.layout_match_bar_right);
        otherRightProgressBar = otherRightMatchBarLayout.findViewById(R.id.prossgress_match_right);
    }

    private void postHideTips() {
        // Hide the match tips after 2s unless already dismissed
        hideTipsRunnable = new Runnable() {
            @Override
            public void run() {
                loadMatchSvga();
            }
        };
        // Delay is in milliseconds, so the overlay hides 2000 ms after it is shown.
        YYTaskExecutor.postToMainThread(hideTipsRunnable, 2000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending hide so it cannot touch views or the presenter after detach.
        YYTaskExecutor.removeRunnableFromMainThread(hideTipsRunnable);
    }

    /**
     * The synchronized check-and-set of dismissed ensures the overlay is hidden and
     * onMatchTipsFinished reported at most once, even if the timer and another caller both reach
     * here.
     */
    public synchronized void loadMatchSvga() {
        if (!dismissed) {
            dismissed = true;
            if (matchTipsLayout != null) {
                matchTipsLayout.setVisibility(GONE);
            }
            if (presenter != null) {
                presenter.onMatchTipsFinished();
            }
        }

    }

    @Override
    public void setMatchAnimating(boolean isAnimating) {
        // isAnimating true hides our bar, and false shows it and restarts twinkling. The opponent
        // bars below are started in both cases.
        if (isAnimating) {
            if (myProgressBar != null && myMatchBarLayout != null) {
                myProgressBar.stopTwinkle();
                myMatchBarLayout.setVisibility(GONE);
            }

        } else {
            if (myProgressBar != null && myMatchBarLayout != null) {
                myProgressBar.startTwinkle();
                myMatchBarLayout.setVisibility(View.VISIBLE);
            }
        }

        if (otherLeftProgressBar != null && otherLeftMatchBarLayout != null) {
            otherLeftMatchBarLayout.setVisibility(VISIBLE);
            otherLeftProgressBar.startTwinkle();
        }
        if (otherRightProgressBar != null && otherRightMatchBarLayout != null) {
            otherRightMatchBarLayout.setVisibility(VISIBLE);
            otherRightProgressBar.startTwinkle();
        }
    }

    @Override
    public void setBannerRes(int resid) {
    }

    @Override
    public void setMyRightUser(UserInfoKS userInfo) {
        // Finding a teammate ends our waiting state, so our bar stops before the slot is filled.
        // This runs even when the slot views are missing.
        if (myProgressBar != null && myMatchBarLayout != null) {
            this.myProgressBar.stopTwinkle();
            this.myMatchBarLayout.setVisibility(GONE);
        }
        if (myRightHeadFrame == null || myRightSexImage == null) {
            return;
        }
        setMyInfoVisible(true);
        // The avatar URL gets a size-75 thumbnail postfix, with a sex-based default avatar as
        // fallback. Sex 0 picks the female badge and any other value picks the male badge.
        ImageLoader.loadImage(myRightHeadFrame.getCircleImageView(), userInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(userInfo.getSex()));
        ImageLoader.loadImage(myRightSexImage, userInfo.getSex() == 0 ? R.drawable.badge_female : R.drawable.badge_male);
    }

    @Override
    public void setMyUserInfo(UserInfoKS userInfo) {
        if (myLeftHeadFrame == null || myLeftSexImage == null) {
            return;
        }
        // Fills the left slot of our team with the same avatar and badge rules as the teammate
        // slot, but does not change its visibility or any progress bar.
        ImageLoader.loadImage(myLeftHeadFrame.getCircleImageView(), userInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(userInfo.getSex()));
        ImageLoader.loadImage(myLeftSexImage, userInfo.getSex() == 0 ? R.drawable.badge_female : R.drawable.badge_male);
    }

    @Override
    public void setOtherPlayers(List<UserInfoKS> userInfoList) {
        // Makes the opponent slots visible and returns early if any of the four opponent views is
        // missing, so the loop below never touches a null view.
        if (!setOtherInfoVisible(true)) {
            return;
        }
        // Only the first two entries are used, for left then right. Extra entries are ignored. A
        // one-element list fills only the left slot and leaves the right one as it was.
        if (userInfoList != null && userInfoList.size() > 0) {
            int i = 0;
            for (UserInfoKS userInfo : userInfoList) {
                if (i == 0) {
                    ImageLoader.loadImage(otherLeftHeadFrame.getCircleImageView(), userInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(userInfo.getSex()));
                    ImageLoader.loadImage(otherLeftSexImage, userInfo.getSex() == 0 ? R.drawable.badge_female : R.drawable.badge_male);
                } else if (i == 1) {
                    ImageLoader.loadImage(otherRightHeadFrame.getCircleImageView(), userInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(userInfo.getSex()));
                    ImageLoader.loadImage(otherRightSexImage, userInfo.getSex() == 0 ? R.drawable.badge_female : R.drawable.badge_male);
                }
                i++;
            }
        }
    }

    @Override
    public void showMatchedState() {
        // Stops every bar first, then reveals all slots, hides cancel, and runs the two slide
        // animations together with the scaled PK icon.
        hideLoading();
        setOtherInfoVisible(true);
        setMyInfoVisible(true);
        if (btnCancel != null)
            btnCancel.setVisibility(GONE);

        animateMyLayout(myLayout);
        animateOtherLayout(otherLayout);
        showScaled(pkIcon);
    }

    @Override
    public void initListeners() {
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MLog.info("AllGameMatchPager", "mBtnCancel cancel");
                // Every cancel tap is forwarded to the presenter with the fixed argument 3.
                presenter.cancelMatch(3);
            }
        });
    }

    @Override
    public void hideLoading() {
        if (myProgressBar != null && myMatchBarLayout != null) {
            myProgressBar.stopTwinkle();
            myMatchBarLayout.setVisibility(GONE);
        }
        if (otherLeftProgressBar != null && otherLeftMatchBarLayout != null) {
            otherLeftProgressBar.stopTwinkle();
            otherLeftMatchBarLayout.setVisibility(GONE);
        }
        if (otherRightProgressBar != null && otherRightMatchBarLayout != null) {
            otherRightProgressBar.stopTwinkle();
            otherRightMatchBarLayout.setVisibility(GONE);
        }
    }

    /**
     * Toggles only our right (teammate) slot. The left slot is never hidden by this method.
     */
    public void setMyInfoVisible(boolean isVisible) {
        if (myRightHeadFrame == null || myRightSexImage == null) {
            return;
        }
        if (isVisible) {
            myRightHeadFrame.setVisibility(VISIBLE);
            myRightSexImage.setVisibility(VISIBLE);
        } else {
            myRightHeadFrame.setVisibility(GONE);
            myRightSexImage.setVisibility(GONE);

        }
    }

    /**
     * Returns false without changing anything when any opponent view is missing, and true after
     * applying the visibility.
     */
    public boolean setOtherInfoVisible(boolean isVisible) {
        if (otherLeftHeadFrame == null || otherLeftSexImage == null
            || otherRightHeadFrame == null || otherRightSexImage == null) {
            return false;
        }
        if (isVisible) {
            otherLeftHeadFrame.setVisibility(VISIBLE);
            otherLeftSexImage.setVisibility(VISIBLE);
            otherRightHeadFrame.setVisibility(VISIBLE);
            otherRightSexImage.setVisibility(VISIBLE);

        } else {
            otherLeftHeadFrame.setVisibility(GONE);
            otherLeftSexImage.setVisibility(GONE);
            otherRightHeadFrame.setVisibility(GONE);
            otherRightSexImage.setVisibility(GONE);

        }
        return true;
    }

    @Override
    public void setMatchStatus(GameDef.MatchStatus state, String status) {
        // MATCHING shows the given text as is. MATCHING_SUCCESS shows a fixed success string and
        // reuses status as HTML for the bubble. Any other state changes nothing.
        if (state.equals(GameDef.MatchStatus.MATCHING)) {
            statusTv.setText(status);
        } else if (state.equals(GameDef.MatchStatus.MATCHING_SUCCESS)) {
            statusTv.setText(ResourceUtils.getString(R.string.team_match_success));
            // Rewrites two hex color codes in the HTML so the text takes the bubble's colors
            // rather than those of the status line.
            status = status.replace("#999999", "#ffffff");
            status = status.replace("#ff4a6d", "#fff45c");
            tipsBubble.setText(Html.fromHtml(status));
            // The 360 ms delay equals the 80 + 280 ms slide in animateMyLayout, so the arrow
            // points at the teammate avatar where it ends up.
            YYTaskExecutor.postToMainThread(showArrowRunnable, 360);
        }


    }

    /**
     * Anchors the bubble arrow to our right avatar with a 20 dp and -10 offset. It does nothing if
     * the popup was never built.
     */
    Runnable showArrowRunnable = new Runnable() {
        @Override
        public void run() {
            RelativePos pos = new RelativePos(0, 0);
            pos.setVerticalRelate(2);
            if (tipsPopup != null) {
                tipsPopup.showArrowTo(myRightHeadFrame, pos, ResolutionUtils.dip2Px(20f), -10);
            }
        }
    };

    @Override
    public void animateMyLayout(View target) {
        // Shifts our team 20 dp right in 80 ms, then back to 0 in 280 ms, with linear timing and
        // playSequentially keeping the two steps in order.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", 0,
            ResolutionUtils.dip2Px(20f));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "translationX",
            ResolutionUtils.dip2Px(20f), -ResolutionUtils.dip2Px(0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animator1.setDuration(80);
        animator1.setInterpolator(new LinearInterpolator());

        animator2.setDuration(280);
        animator2.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(animator1, animator2);
        animatorSet.start();
    }

    @Override
    public void animateOtherLayout(View target) {
        // Mirror of animateMyLayout: the opponent team moves 20 dp left, then back to 0, over the
        // same 80 ms and 280 ms.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "translationX", 0,
            -ResolutionUtils.dip2Px(20f));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(target, "translationX",
            -ResolutionUtils.dip2Px(20f), ResolutionUtils.dip2Px(0f));
        AnimatorSet animatorSet = new AnimatorSet();
        animator1.setDuration(80);
        animator1.setInterpolator(new LinearInterpolator());

        animator2.setDuration(280);
        animator2.setInterpolator(new LinearInterpolator());
        animatorSet.playSequentially(animator1, animator2);
        animatorSet.start();
    }

    @Override
    public void cancelTipsRunnable() {
        // Removes only the pending bubble arrow. A popup already shown stays open, and the
        // tips-hide runnable is not affected.
        YYTaskExecutor.removeRunnableFromMainThread(showArrowRunnable);
    }
}
