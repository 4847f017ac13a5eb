/*
 * Drives the matchmaking screen that pairs the local player with an opponent, through the
 * MatchTeamCallback methods called on it from outside. The constructor stores the presenter and
 * the mine flag, then initView inflates one of two layouts, caches views from the two player
 * panels, builds a bubble popup for tips and binds a KVO listener for the user's head frame. While
 * searching, showLoading runs a twinkling bar in the opponent panel; showMatchedState hides it,
 * shows the opponent avatar, nudges both panels and may pop the PK icon. setMatchStatus can post a
 * delayed tip popup, which release or onMatchEnd takes down. The mine flag set at construction
 * flips animation direction, tip colours, PK icon visibility and whether the floating tips can
 * start.
 */
package com.yy.game.module.matchgame.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bubble.BubblePopupWindow;
import com.yy.appbase.ui.widget.bubble.BubbleTextView;
import com.yy.appbase.ui.widget.bubble.RelativePos;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.appbase.ui.widget.image.RoundImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.imageloader.ImageConfig;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.ImageUtil;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.module.gameroom.ui.BallTwinkleProgressBar;
import com.yy.game.module.matchgame.MatchGamePresenter;
import com.yy.game.module.matchgame.MatchTeamCallback;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.api.IDRCallback;
import com.yy.hiyo.game.base.DR;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;

import org.jetbrains.annotations.NotNull;

/**
 * 一起玩对战匹配
 */
public class MatchTeamView extends YYFrameLayout implements MatchTeamCallback {
    /**
     * May be null: initView and several callbacks check for that, but the cancel click,
     * onMyHeadFrameTypeUpdate and setOtherHeadFrame call it directly, so those paths need a
     * non-null presenter.
     */
    public MatchGamePresenter presenter;
    public View rootView;
    public ViewGroup myLayout;
    public ViewGroup otherLayout;
    private HeadFrameImageView myHeadFrame;
    private HeadFrameImageView otherHeadFrame;
    private TextView myNameTv;
    private TextView otherNameTv;

    private TextView myDownloadingTv;
    private ProgressBar myDownloadingPb;
    private TextView otherDownloadingTv;
    private ProgressBar otherDownloadingPb;

    public YYImageView btnCancel;
    public TextView titleTv;
    public TextView playersTv;
    private BallTwinkleProgressBar matchProgressBar;
    private View matchBarLayout;
    public SVGAImageView svgTips;
    public FrameLayout tipsContainer;
    public TextView tipsTv;
    public BubbleTextView tipsBubble;
    public TextView statusTv;
    public RoundImageView pkIcon;

    /**
     * Must be set before initView runs, because initView reads it to decide whether the floating
     * match tips may start.
     */
    private boolean mine = false;
    private View goldFlag;
    private RecycleImageView imgBg;
    private View rlBg;
    private LinearLayout matchBg;
    /**
     * 匹配是否已结束，结束后停止提示跳动动画
     */
    public boolean dismissed = false;
    /**
     * Popup holding tipsBubble; set to null by release, and every later user checks it for null
     * first.
     */
    public BubblePopupWindow tipsPopup;
    private ImageView myCoinsFrame;
    private ImageView otherCoinsFrame;
    private YYImageView activityBanner;
    /**
     * Invite panel that is inflated lazily; its listener is attached in initListeners, so it has
     * to be looked up before that call.
     */
    private ViewStub inviteStub;
    /**
     * These invite views are never assigned in this class; showInvite touches each one only when
     * it is non-null.
     */
    TextView inviteTv;
    TextView acceptTv;
    RoundImageView inviteIcon;
    TextView inviteSequenceTv;


    /**
     * Fields are assigned before initView because initView reads both presenter and mine.
     */
    public MatchTeamView(Context context, MatchGamePresenter presenter, boolean mine) {
        super(context);
        this.presenter = presenter;
        this.mine = mine;
        initView(context);
    }


    public void initView(Context context) {
        // The new layout also gives both names a dark text colour instead of changing the players
        // font; a null presenter falls back to the old layout.
        if(presenter != null && presenter.useNewLayout()){
            rootView = inflate(context, R.layout.match_game_team_layout_new, this);
        }else {
            rootView = inflate(context, R.layout.match_game_team_layout, this);
        }
        rlBg = rootView.findViewById(R.id.rl_bg);
        imgBg = rootView.findViewById(R.id.imgBg);
        DyResLoader.INSTANCE.loadImage(imgBg, GameResources.matchBgImage);
        myLayout = rootView.findViewById(R.id.mylayout);
        otherLayout = rootView.findViewById(R.id.otherlayout);
        // Both panels use the same child ids, so every lookup is scoped to its own panel to tell
        // my views from the opponent's.
        myHeadFrame = myLayout.findViewById(R.id.img_head);
        otherHeadFrame = otherLayout.findViewById(R.id.img_head);
        myNameTv = myLayout.findViewById(R.id.tv_user_name);
        otherNameTv = otherLayout.findViewById(R.id.tv_user_name);

        myDownloadingTv = myLayout.findViewById(R.id.downloadingTv);
        myDownloadingPb = myLayout.findViewById(R.id.downloadingPb);
        otherDownloadingTv = otherLayout.findViewById(R.id.downloadingTv);
        otherDownloadingPb = otherLayout.findViewById(R.id.downloadingPb);
        FontUtils.setFontType(myDownloadingTv, FontUtils.getTypeFace(FontUtils.FontType.HagoNumber));
        FontUtils.setFontType(otherDownloadingTv, FontUtils.getTypeFace(FontUtils.FontType.HagoNumber));

        btnCancel = rootView.findViewById(R.id.btn_cancel);
        titleTv = rootView.findViewById(R.id.tv_title);
        FontUtils.setFontType(titleTv, FontUtils.getTypeFace(FontUtils.FontType.HagoTitle));
        playersTv = rootView.findViewById(R.id.tv_game_players);
        if(presenter != null) {
            if (!presenter.useNewLayout()) {
                playersTv.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            } else {
                myNameTv.setTextColor(ResourceUtils.getColor(R.color.black_0b0505));
                otherNameTv.setTextColor(ResourceUtils.getColor(R.color.black_0b0505));
            }
        }
        titleTv.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        statusTv = rootView.findViewById(R.id.tv_match_status);

        // Inflated without a parent because it becomes popup content; tipsBubble is both the
        // popup's bubble and the text target that setMatchStatus fills.
        View tipView = LayoutInflater.from(context).inflate(R.layout.game_match_tips, null);
        tipsBubble = (BubbleTextView) tipView.findViewById(R.id.tv_game_match_tips);
        tipsBubble.setFillColor(ResourceUtils.getColor(R.color.game_im_pop_color));
        tipsBubble.setCornerRadius(ResolutionUtils.dip2Px(3));

        tipsPopup = new BubblePopupWindow(tipView, tipsBubble);
        // The popup ignores touches, so it stays up until release or onMatchEnd dismisses it.
        tipsPopup.setCancelOnTouchOutside(false);
        tipsPopup.setCancelOnTouch(false);



        pkIcon = rootView.findViewById(R.id.img_pk_icon);

        // The searching bar sits in the opponent panel, filling the slot the opponent avatar will
        // take once a match is found.
        matchProgressBar = otherLayout.findViewById(R.id.prossgress_match);
        matchBarLayout = otherLayout.findViewById(R.id.layout_match_bar);

        svgTips = rootView.findViewById(R.id.svg_match_tips);

        tipsContainer = rootView.findViewById(R.id.fl_match_tips);
        tipsTv = rootView.findViewById(R.id.tv_match_tips);
        goldFlag = rootView.findViewById(R.id.ll_gold_game_flag);
        matchBg = rootView.findViewById(R.id.ll_match_bg);
        myCoinsFrame = myLayout.findViewById(R.id.iv_coins_frame);
        otherCoinsFrame = otherLayout.findViewById(R.id.iv_coins_frame);
        activityBanner = rootView.findViewById(R.id.iv_activity_banner);
        tipsTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tipsTv.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        // Starting state for searching: bar shown and opponent avatar hidden; showMatchedState and
        // hideLoading reverse this.
        matchBarLayout.setVisibility(View.VISIBLE);
        otherHeadFrame.setVisibility(View.GONE);

        // Coin frames stay hidden unless setCoinsMode enables paid mode.
        myCoinsFrame.setVisibility(View.GONE);
        otherCoinsFrame.setVisibility(View.GONE);

        // Forward fill and no clearing keep the SVGA on its last frame after it stops, instead of
        // blanking it.
        svgTips.setFillMode(SVGAImageView.FillMode.Forward);
        svgTips.setClearsAfterStop(false);


        inviteStub = rootView.findViewById(R.id.layout_match_invite);

        initListeners();

        // API 21 and up get end ellipsis on long player names.
        if (Build.VERSION.SDK_INT > 20) {
            myNameTv.setEllipsize(TextUtils.TruncateAt.END);
            otherNameTv.setEllipsize(TextUtils.TruncateAt.END);
        }
        // Tips start only on the mine screen and only when the presenter allows it; the presenter
        // is told they were shown before they become visible. With a null presenter they are
        // hidden, and on the other screen the layout's default visibility is left as it is.
        if (mine) {
            if(presenter != null) {
                if(presenter.shouldShowMatchTips()){
                    presenter.onMatchTipsShown();
                    tipsContainer.setVisibility(View.VISIBLE);
                    loadMatchSvga();
                }
            }else {
                tipsContainer.setVisibility(View.GONE);
            }
        }
        // The method name string must match onMyHeadFrameTypeUpdate below, since the binding finds
        // the handler by that name.
        Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(),
                this, "onMyHeadFrameTypeUpdate");
    }

    /**
     * Reads headFrameType from the event source, narrows it to int and asks the presenter for the
     * frame to draw around my avatar.
     */
    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onMyHeadFrameTypeUpdate(final KvoEventIntent event) {
        if (myHeadFrame != null) {
            int type = (int) ((HeadFrameType) event.source()).headFrameType;
            myHeadFrame.setHeadFrame(presenter.getHeadFrame(type));
        }
    }

    /**
     * The opponent frame type comes from the caller as an int and goes through the same presenter
     * mapping as my own.
     */
    public void setOtherHeadFrame(int type){
        if (otherHeadFrame != null) {
            otherHeadFrame.setHeadFrame(presenter.getHeadFrame(type));
        }
    }

    /**
     * The callback receives this view, so it can act on it once the SVGA has loaded.
     */
    private void loadMatchSvga() {
        DyResLoader.INSTANCE.loadSvga(svgTips, GameResources.matchTipsSvga, new MatchTipsSvgaLoadCallback(this));

    }
    /**
     * The view is measured with UNSPECIFIED specs so measured sizes exist before layout; the base
     * y is svgTips' top minus its measured height. Fade and scale from 0.3 run with default
     * duration alongside a chain that rises 150dp, drops 20dp, then rises 20dp, the last two at
     * 500 ms each. Example at density 3 with y = 600: 600→150, 150→210, 210→150. When the last
     * step ends, tipsTv starts bouncing forever.
     */
    public void playTipsAnimation(final View scale) {
        scale.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        final float y = svgTips.getY() - svgTips.getMeasuredHeight();
        ObjectAnimator a = ObjectAnimator.ofFloat(scale, "alpha", 0f, 1.0f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(scale, "scaleY", 0.3f, 1.0f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(scale, "scaleX", 0.3f, 1.0f);
        //Y轴移动
        ObjectAnimator mb = ObjectAnimator.ofFloat(scale, "translationY", y, y - ResolutionUtils.dip2Px(150));
        ObjectAnimator ma = ObjectAnimator.ofFloat(scale, "translationY", y - ResolutionUtils.dip2Px(150), y - ResolutionUtils.dip2Px(150) + ResolutionUtils.dip2Px(20));
        ObjectAnimator ms = ObjectAnimator.ofFloat(scale, "translationY", y - ResolutionUtils.dip2Px(150) + ResolutionUtils.dip2Px(20), y - ResolutionUtils.dip2Px(150));

        AnimatorSet set = new AnimatorSet();
        ms.setDuration(500);
        ms.setInterpolator(new LinearInterpolator());
        ma.setDuration(500);
        ma.setInterpolator(new LinearInterpolator());
        // This group and the sequential chain below have no link between them, so both start
        // together when the set starts.
        set.playTogether(a, a3, a2);
        set.playSequentially(mb, ma, ms);
        ms.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //播放跳动动画
                playTipsLoop(tipsTv, y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Bounces a view between the top point and 20dp below it, one second per cycle. Each cycle
     * restarts itself from its end listener until dismissed is true; the listener is added after
     * start, which still works because it is in place before the animation ends.
     */
    private void playTipsLoop(final View view, final float y) {
        if(dismissed) {
            return;
        }
        //播放跳动动画
        ObjectAnimator ma = ObjectAnimator.ofFloat(view, "translationY", y - ResolutionUtils.dip2Px(150), y - ResolutionUtils.dip2Px(150) + ResolutionUtils.dip2Px(20));
        ObjectAnimator ms = ObjectAnimator.ofFloat(view, "translationY", y - ResolutionUtils.dip2Px(150) + ResolutionUtils.dip2Px(20), y - ResolutionUtils.dip2Px(150));

        AnimatorSet set = new AnimatorSet();
        ms.setDuration(500);
        ms.setInterpolator(new LinearInterpolator());
        ma.setDuration(500);
        ma.setInterpolator(new LinearInterpolator());
        set.playSequentially(ma, ms);
        set.start();
        ms.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //播放跳动动画
                playTipsLoop(tipsTv, y);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Pops a view from zero to full size over 360 ms after an 80 ms delay. Visibility is set only
     * when the animation starts, so the view can stay hidden until then.
     */
    public void showScaled(final View view) {
        ObjectAnimator a = ObjectAnimator.ofFloat(view, "scaleX", 0, 1.0f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(view, "scaleY", 0, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(360);
        set.playTogether(a, a2);
        set.setStartDelay(80);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }


    public void initListeners() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the cancel, then asks the presenter to exit the match with code 3.
                MLog.info("AllGameMatchPager", "mBtnCancel cancel", new Object[0]);
                presenter.exitMatch(3);
            }
        });

        if (inviteStub != null) {
            inviteStub.setOnInflateListener(new MatchInviteInflateListener(this));
        }
    }

    @Override
    public void setMyUserInfo(UserInfoKS userInfo) {
        // Skipped if the panels were never found; a null user is ignored inside bindUserInfo.
        if(myLayout == null) {
            return;
        }
        bindUserInfo(userInfo, myNameTv, myHeadFrame);
    }

    @Override
    public void setOtherUserInfo(UserInfoKS userInfoKS) {
        if(otherLayout == null) {
            return;
        }
        bindUserInfo(userInfoKS, otherNameTv, otherHeadFrame);
    }

    /**
     * Makes the avatar visible and loads its 75-size thumbnail URL, using a sex-based default
     * avatar as the placeholder. Sex 0 gets the girl icon and any other value gets the boy icon.
     * The icon is given 12dp bounds because setCompoundDrawablesRelative draws with the bounds
     * already set on the drawable.
     */
    private void bindUserInfo(UserInfoKS userInfoKS, TextView tv, HeadFrameImageView headFrame) {
        if (userInfoKS == null) {
            return;
        }
        headFrame.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(headFrame.getCircleImageView(), userInfoKS.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
                AvatarUtils.getDefaultAvatar(userInfoKS.getSex()));
        Drawable levelDrawable;
        if (userInfoKS.getSex() == 0) {
            levelDrawable = ResourceUtils.getDrawable(R.drawable.ico_match_girl);
        } else {
            levelDrawable = ResourceUtils.getDrawable(R.drawable.ico_match_boy);
        }
        int size = ResolutionUtils.dip2Px(12);
        levelDrawable.setBounds(0, 0, size, size);
        tv.setCompoundDrawablesRelative(levelDrawable, null, null, null);

        tv.setText(userInfoKS.getNick());
        tv.setVisibility(View.VISIBLE);
    }


    /**
     * hideLoading runs first, so the twinkle stops and the bar is gone before the opponent avatar
     * shows. The cancel button is hidden only when the presenter forbids cancelling; the PK icon
     * pops in on the other screen and is hidden on the mine screen.
     */
    @Override
    public void showMatchedState() {
        hideLoading();
        otherHeadFrame.setVisibility(View.VISIBLE);
        if(presenter != null && !presenter.canCancelMatch()) {
            if(btnCancel != null) {
                btnCancel.setVisibility(View.GONE);
            }
        }
        animateMyLayout(myLayout);
        animateOtherLayout(otherLayout);

        if(!mine) {
            showScaled(pkIcon);
        }else {
            pkIcon.setVisibility(GONE);
        }
    }


    @Override
    public void showLoading() {
        if(matchBarLayout != null) {
            matchBarLayout.setVisibility(VISIBLE);
            otherHeadFrame.setVisibility(INVISIBLE);
            otherNameTv.setVisibility(GONE);
            matchProgressBar.startTwinkle();
        }
    }

    @Override
    public void hideLoading() {
        // Guarded on the progress bar only; matchBarLayout is assumed to exist alongside it, since
        // both come from the opponent panel.
        if(matchProgressBar != null) {
            matchProgressBar.stopTwinkle();
            matchBarLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void setGameInfo(GameInfo gameInfo) {
        if(gameInfo != null) {
            if(titleTv != null) {
                String gname = gameInfo.getGname();
                if(StringUtils.isEmpty(gname)) {
                    gname = "";
                }
                titleTv.setText(gname.toUpperCase());
            }

            if(playersTv != null) {
                if (gameInfo.getGameMode() == 7) {
                    playersTv.setText(ResourceUtils.getString(R.string.short_title_match_game_2v2_type));
                } else if (gameInfo.getPlayerCount() > 0) {
                    playersTv.setText(ResourceUtils.getString(R.string.team_match_player_count, gameInfo.getPlayerCount()));
                } else {
                    playersTv.setText(ResourceUtils.getString(R.string.short_title_match_game_type));
                }
            }
        }
    }



    /**
     * 匹配成功时己方布局的位移动画
     */
    public void animateMyLayout(final View mylayout) {
        // Mine screen: the panel steps 20dp one way in 80 ms, then swings to 20dp the other way
        // over 280 ms and stays there, and the name gets a 16dp right margin. Otherwise it kicks
        // 30dp right and returns to 0, ending where it began.
        if(mine) {
            ObjectAnimator ma = ObjectAnimator.ofFloat(mylayout, "translationX", 0, -ResolutionUtils.dip2Px(20));
            ObjectAnimator ms = ObjectAnimator.ofFloat(mylayout, "translationX", -ResolutionUtils.dip2Px(20), ResolutionUtils.dip2Px(20));

            AnimatorSet set = new AnimatorSet();
            ma.setDuration(80);
            ma.setInterpolator(new LinearInterpolator());
            ms.setDuration(280);
            ms.setInterpolator(new LinearInterpolator());
            set.playSequentially(ma, ms);
            set.start();

            ViewGroup.MarginLayoutParams nameLp = (ViewGroup.MarginLayoutParams) myNameTv.getLayoutParams();
            nameLp.rightMargin = ResolutionUtils.dip2Px(16);
            myNameTv.setLayoutParams(nameLp);
        }else {
            ObjectAnimator ma = ObjectAnimator.ofFloat(mylayout, "translationX", 0, ResolutionUtils.dip2Px(30));
            ObjectAnimator ms = ObjectAnimator.ofFloat(mylayout, "translationX", ResolutionUtils.dip2Px(30), -ResolutionUtils.dip2Px(0));

            AnimatorSet set = new AnimatorSet();
            ma.setDuration(80);
            ma.setInterpolator(new LinearInterpolator());
            ms.setDuration(280);
            ms.setInterpolator(new LinearInterpolator());
            set.playSequentially(ma, ms);
            set.start();
        }
    }

    /**
     * 匹配成功时对方布局的位移动画
     */
    public void animateOtherLayout(final View otherlayout) {
        // Mirror of animateMyLayout: on the mine screen this panel ends 20dp the opposite way and
        // its name gets a 16dp left margin; otherwise it kicks 30dp left and returns to 0.
        if(mine) {
            ObjectAnimator ma = ObjectAnimator.ofFloat(otherlayout, "translationX", 0, ResolutionUtils.dip2Px(20));
            ObjectAnimator ms = ObjectAnimator.ofFloat(otherlayout, "translationX", ResolutionUtils.dip2Px(20), -ResolutionUtils.dip2Px(20));

            AnimatorSet set = new AnimatorSet();
            ma.setDuration(80);
            ma.setInterpolator(new LinearInterpolator());
            ms.setDuration(280);
            ms.setInterpolator(new LinearInterpolator());
            set.playSequentially(ma, ms);
            set.start();

            ViewGroup.MarginLayoutParams nameLp = (ViewGroup.MarginLayoutParams) otherNameTv.getLayoutParams();
            nameLp.leftMargin = ResolutionUtils.dip2Px(16);
            otherNameTv.setLayoutParams(nameLp);
        }else {
            ObjectAnimator ma = ObjectAnimator.ofFloat(otherlayout, "translationX", 0, -ResolutionUtils.dip2Px(30));
            ObjectAnimator ms = ObjectAnimator.ofFloat(otherlayout, "translationX", -ResolutionUtils.dip2Px(30), ResolutionUtils.dip2Px(0));

            AnimatorSet set = new AnimatorSet();
            ma.setDuration(80);
            ma.setInterpolator(new LinearInterpolator());
            ms.setDuration(280);
            ms.setInterpolator(new LinearInterpolator());
            set.playSequentially(ma, ms);
            set.start();
        }

    }

    @Override
    public void setMatchStatus(GameDef.MatchStatus matchStatus, String str) {
        if (matchStatus.equals(GameDef.MatchStatus.MATCHING)) {
            statusTv.setText(str);
        } else if (matchStatus.equals(GameDef.MatchStatus.MATCHING_SUCCESS)) {
            statusTv.setText(ResourceUtils.getString(R.string.team_match_success));
            // With no tip text, the bubble and popup are left untouched.
            if(FP.empty(str)) {
                return;
            }
            // On the other screen two inline HTML colours are replaced with lighter ones before
            // parsing.
            if(!mine) {
                str = str.replace("#999999", "#ffffff");
                str = str.replace("#ff4a6d", "#fff45c");
            }
            tipsBubble.setText(Html.fromHtml(str));
            // The popup appears 360 ms later; release cancels it if it is still pending.
            YYTaskExecutor.postToMainThread(showTipsRunnable, 360);
        }
    }
    /**
     * Anchors the popup arrow to the opponent panel with vertical relation 2 and offsets of 20dp
     * and -10. It does nothing once the popup has been released.
     */
    private Runnable showTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if(otherLayout == null) {
                return;
            }
            RelativePos relativePos = new RelativePos(0, 0);
            relativePos.setVerticalRelate(2);
            if(tipsPopup != null) {
                tipsPopup.showArrowTo(otherLayout, relativePos, ResolutionUtils.dip2Px(20), -10);
            }

        }
    };

    @Override
    public void release() {
        // The pending show is removed first, so it cannot reopen the popup after the dismiss; the
        // popup is then nulled, so later calls skip it.
        cancelTipsRunnable();
        if(tipsPopup != null) {
            tipsPopup.dismiss();
        }
        tipsPopup = null;
    }
    public void cancelTipsRunnable() {
        YYTaskExecutor.removeRunnableFromMainThread(showTipsRunnable);
    }
    @Override
    public void setCoinsMode(boolean paidGame, final int coins) {
        if(goldFlag == null) {
            return;
        }
        if(paidGame && coins > 0) {
            TextView tvCoins = goldFlag.findViewById(R.id.tv_coins_entry);
            tvCoins.setText(String.valueOf(coins));

            // A plain colour is set at once; the callback below replaces it with the decoded image
            // once the file path arrives. An empty path or failed decode keeps the colour.
            rlBg.setBackgroundColor(ResourceUtils.getColor(R.color.color_coins_game_bg));

            DyResLoader.INSTANCE.getResFilePath(DR.bg_game_coins_result, new IDRCallback() {
                @Override public void onSucceed(@NotNull String filePath) {
                    if (FP.empty(filePath)) {
                        return;
                    }
                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(filePath, ImageConfig.fullImageConfig(), false);
                    if (bitmap == null) {
                        MLog.info("AllGameMatchPager", "DyResLoader.bg_game_coins_result bitmap is null", new Object[0]);
                        return;
                    }

                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    rlBg.setBackgroundDrawable(bitmapDrawable);
                }

                @Override public void onFailed(@NotNull String why) {
                    MLog.error("AllGameMatchPager", why, new Object[0]);
                }
            });

            // The top margin is written to the existing params object without a setLayoutParams
            // call, so it takes effect on the next layout pass.
            FrameLayout.LayoutParams lp = (LayoutParams)matchBg.getLayoutParams();
            lp.topMargin = ResolutionUtils.dip2Px(13);


            // Same load-decode-apply pattern, for the match area background; failures are only
            // logged.
            DyResLoader.INSTANCE.getResFilePath(GameResources.coinsMatchBg, new IDRCallback(){
               @Override
                public void onFailed(@NotNull String why) {
                    MLog.error("AllGameMatchPager", why, new Object[0]);
                }

                @Override
                public void onSucceed(@NotNull String filePath) {
                    if (FP.empty(filePath)) {
                        return;
                    }

                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(filePath, ImageConfig.fullImageConfig(), false);
                    if (bitmap == null) {
                        MLog.info("AllGameMatchPager", "DyResLoader.bg_coins_match bitmap is null", new Object[0]);
                        return;
                    }
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    matchBg.setBackgroundDrawable(bitmapDrawable);
                }
            });
            // Clears the title's background resource; the status text turns white in paid mode.
            titleTv.setBackgroundResource(0);

            matchBarLayout.setBackgroundResource(R.drawable.coins_match_circle);
            myCoinsFrame.setVisibility(View.VISIBLE);
            otherCoinsFrame.setVisibility(View.VISIBLE);
            statusTv.setTextColor(ResourceUtils.getColor(R.color.white));
        }else {
            goldFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBannerRes(int resId) {

        activityBanner.setVisibility(VISIBLE);
        activityBanner.setImageResource(resId);

        RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams)btnCancel.getLayoutParams();
        bottomLp.bottomMargin = ResolutionUtils.dip2Px(80);
        btnCancel.setLayoutParams(bottomLp);

    }

    @Override
    public void onMatchEnd() {
        dismissed = true;
        if(tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    @Override
    public void showInvite(GameInfo gameInfo, CharSequence des, long timeout) {
        if (inviteStub != null) {
            inviteStub.setVisibility(VISIBLE);
        }
        if (inviteIcon != null) {
            String avatar = gameInfo.getIconUrl();
            if (StringUtils.isEmpty(avatar)) {
                avatar = gameInfo.getImIconUrl();
            }
            ImageLoader.loadImage(inviteIcon, avatar + YYImageUtils.getThumbnailPostfix(60));
        }
        if (inviteSequenceTv != null) {
            inviteSequenceTv.setText(des);
        }
        if (acceptTv != null) {
            String str = getResources().getString(R.string.accept) + "(" +
                timeout / 1000 + "s)";
            acceptTv.setText(str);
        }
    }

    @Override
    public void hideInvite() {
        if (inviteStub != null) {
            inviteStub.setVisibility(GONE);
        }
    }

    @Override
    public void showDownloading(int progress) {
        updateProgress(myDownloadingTv, myDownloadingPb, progress);
        statusTv.setText(getResources().getString(R.string.game_match_title_downloading_content));
    }

    @Override
    public void showDownloadWaiting(int progress) {
        updateProgress(otherDownloadingTv, otherDownloadingPb, progress);
        statusTv.setText(getResources().getString(R.string.game_match_title_download_waiting_content, otherNameTv.getText()));
    }

    /**
     * A value outside 0..max hides both views, so -1 is used to hide them. Exactly max shows e.g.
     * "100%" when max is 100, then after one second calls itself with -1 to hide the bar and text.
     * Null views are ignored.
     */
    private void updateProgress(final TextView tv, final ProgressBar pb, int progress) {
        if (tv == null || pb == null) {
            return;
        }
        if (progress < 0 || progress > pb.getMax()) {
            pb.setVisibility(GONE);
            tv.setVisibility(GONE);
        } else {
            pb.setVisibility(VISIBLE);
            tv.setVisibility(VISIBLE);
            pb.setProgress(progress);
            tv.setText(progress + "%");
            if (progress == pb.getMax()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(tv, pb, -1);
                    }
                }, 1000);
            }
        }
    }
}
