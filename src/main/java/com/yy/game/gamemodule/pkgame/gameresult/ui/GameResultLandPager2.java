/*
 * Builds and drives the landscape result screen for a four-seat game: the local seat ("mine"), an
 * "other" seat and two target seats. The "other" seat shares crowns and a blue border with the
 * local seat, and the target seats get the opposite styling. The constructor inflates the layout,
 * attaches the presenter's extra side views and wires every seat. After that, GameResultController
 * pushes state in through the GameResultView callbacks: players, result, streak, coins, chat
 * bubbles, emotions and invite status. The first message display starts an entrance animation, and
 * the tasks queued in pendingTasks while it runs are executed when it ends. After every layout
 * pass, a posted adjustment repositions the bubble containers and the like-success animation from
 * on-screen avatar positions, and cached values keep it from repeating.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bubble.BubbleLinearLayout;
import com.yy.appbase.ui.widget.bubble.BubbleStyle;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.guid.GuidFactory;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.SettingFlagBaseKeys;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultViewHelper;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameService;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements GameResultView, so every public callback below is invoked by the controller; several
 * no-op overrides exist only to satisfy that interface.
 */
public class GameResultLandPager2 extends BaseResultPager implements GameResultView {

    private View rootView;
    /**
     * Supplies the extra side views, head frames, practice-mode flag and click handling. It is
     * package-private like several other fields, so the listener and callback objects built with
     * this pager in the same package can reach it.
     */
    GameResultController presenter;
    private ViewGroup mineLayout;
    private ViewGroup otherLayout;
    private ViewGroup target0Layout;
    private ViewGroup target1Layout;

    /**
     * Each avatar's tag receives the seat's UserInfoKS in bindPlayers, and the avatar click
     * listeners read that tag to open a profile; before binding the tag is not a UserInfoKS, so
     * clicks do nothing.
     */
    HeadFrameImageView mineAvatar;
    HeadFrameImageView otherAvatar;
    HeadFrameImageView target0Avatar;
    HeadFrameImageView target1Avatar;
    private RecycleImageView mineCrown;
    private RecycleImageView otherCrown;
    private RecycleImageView target0Crown;
    private RecycleImageView target1Crown;
    /**
     * Only the "other" seat gets a working like button; the local seat's like view is looked up
     * and then hidden.
     */
    private RecycleImageView mineLike;
    private RecycleImageView otherLike;
    private YYTextView andText;
    private YYTextView vsText;
    private YYLinearLayout targetLayout;


    private YYTextView otherImText1;
    private YYTextView otherImText2;
    private YYTextView mineImText1;
    private YYTextView mineImText2;

    /**
     * Runnables held back while the entrance animation plays; the animation's end listener runs
     * them in insertion order and then clears the list.
     */
    List<Runnable> pendingTasks = new ArrayList<>();

    private ImageView lightImage;
    private View mineGapView;
    private View otherGapView;

    private YYTextView mineNameText;
    private YYTextView otherNameText;

    private BubbleLinearLayout otherBubble1;
    private BubbleLinearLayout otherBubble2;
    private LinearLayout mineBubble1;
    private LinearLayout mineBubble2;

    RecycleImageView otherGameImg1;
    RecycleImageView mineGameImg;
    RecycleImageView otherGameImg2;

    private GameEmotionAnimView mineEmotion;
    private GameEmotionAnimView otherEmotion;
    private GameEmotionAnimView target0Emotion;
    private GameEmotionAnimView target1Emotion;
    /**
     * Together with animating, this forms a one-way gate: the first deferred call flips firstShow
     * to false and sets animating, and the animation end resets animating, after which calls run
     * immediately.
     */
    boolean firstShow = true;
    boolean animating = false;
    /**
     * Read only when the names fade in, to choose between hiding and showing the other seat's gap
     * view; while false the gap view becomes visible.
     */
    private boolean gapHidden = false;
    private View extraRightView;
    private View extraLeftView;
    /**
     * 加入游戏按钮
     */
    private TextView joinButton;
    private TextView joinTmpButton;

    /**
     * 更多游戏按钮
     */
    private TextView moreGameButton;
    RecycleImageView resultImage;
    /**
     * 连胜区域
     */
    private View streakArea;
    /**
     * 连胜次数
     */
    private TextView streakCountText;
    /**
     * 连胜文案
     */
    private TextView streakText;
    /**
     * 点赞的svg
     */
    private SVGAImageView likeSvg;
    private SVGAImageView likeSuccessSvg;
    SVGAImageView backSvg;
    SVGAImageView newResultSvg;
    /**
     * 气泡
     */
    private ViewGroup mineMsgContainer;
    private ViewGroup otherMsgContainer;

    /**
     * Coin tips text is looked up only when the streak stub is first inflated, so it stays null
     * until ensureStreakArea has run.
     */
    private YYTextView coinTipsText;
    private SVGAImageView coinSuccessSvg;

    /**
     * Records when the streak area is first shown and later renders the coin result into the
     * streak and coin views.
     */
    private GameResultViewHelper animHelper = new GameResultViewHelper();
    boolean playAgainTipsShown = false;

    /**
     * The presenter must be assigned before initViews runs, because view setup asks it for the
     * extra left and right views.
     */
    public GameResultLandPager2(Context context, GameResultController presenter) {
        super(context);
        this.presenter = presenter;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated without a parent and then added with -1 for both dimensions, which is
        // MATCH_PARENT, so the layout fills this pager.
        rootView = inflate(context, R.layout.game_result_2v2_layout_land, null);
        addView(rootView, new ViewGroup.LayoutParams(-1, -1));
        coinSuccessSvg = rootView.findViewById(R.id.svg_coin_success);
        // Forward fill mode plus no clearing keeps the last frame of the coin animation on screen
        // after it stops.
        coinSuccessSvg.setFillMode(SVGAImageView.FillMode.Forward);
        coinSuccessSvg.setClearsAfterStop(false);
        if (extraRightView == null) {
            extraRightView = presenter.getExtraRightView();
        }
        // A view can have only one parent, so the presenter's extra right view is detached from
        // any earlier parent before it is added here; otherwise addView would throw.
        if (extraRightView != null
            && extraRightView.getParent() instanceof ViewGroup) {
            ((ViewGroup) extraRightView.getParent()).removeView(extraRightView);
        }
        extraRightView = presenter.getExtraRightView();

        joinButton = rootView.findViewById(R.id.btn_join);
        joinTmpButton = (TextView) rootView.findViewById(R.id.btn_join_tmp);
        joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        // State list animators exist only from API 21, so older devices get the button without the
        // press animation.
        if (Build.VERSION.SDK_INT >= 21) {
            joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        joinButton.setOnClickListener(new LandPager2JoinClickListener(this));

        moreGameButton = rootView.findViewById(R.id.btn_change_op);
        backSvg = rootView.findViewById(R.id.svg_back);
        backSvg.setFillMode(SVGAImageView.FillMode.Forward);
        backSvg.setClearsAfterStop(false);

        newResultSvg = rootView.findViewById(R.id.svga_new_result);
        newResultSvg.setClearsAfterStop(false);


        resultImage = rootView.findViewById(R.id.img_back);
        likeSvg = rootView.findViewById(R.id.svg_like);
        likeSuccessSvg = rootView.findViewById(R.id.svg_like_success);
        otherMsgContainer = rootView.findViewById(R.id.fl_im_other_container);
        otherMsgContainer.setPadding(0, 0, 0, 0);
        otherBubble1 = otherMsgContainer.findViewById(R.id.msg_layout_1);
        otherBubble2 = otherMsgContainer.findViewById(R.id.msg_layout_2);
        mineMsgContainer = findViewById(R.id.fl_im_my_container);
        otherImText1 = (YYTextView) otherMsgContainer.findViewById(R.id.game_result_im1_tv);
        otherImText2 = (YYTextView) otherMsgContainer.findViewById(R.id.game_result_im2_tv);
        mineImText1 = (YYTextView) mineMsgContainer.findViewById(R.id.game_result_im1_tv);
        mineImText2 = (YYTextView) mineMsgContainer.findViewById(R.id.game_result_im2_tv);
        otherGameImg1 = (RecycleImageView) otherMsgContainer.findViewById(R.id.game_img);
        otherGameImg2 = (RecycleImageView) otherMsgContainer.findViewById(R.id.game_img_2);
        mineGameImg = (RecycleImageView) mineMsgContainer.findViewById(R.id.game_img);
        otherBubble1 = otherMsgContainer.findViewById(R.id.msg_layout_1);
        otherBubble2 = otherMsgContainer.findViewById(R.id.msg_layout_2);
        // The other seat's bubbles point left, back toward that seat's avatar.
        otherBubble1.setArrowDirection(BubbleStyle.ArrowDirection.Left);
        otherBubble2.setArrowDirection(BubbleStyle.ArrowDirection.Left);
        mineBubble1 = mineMsgContainer.findViewById(R.id.msg_layout_1);
        mineBubble2 = mineMsgContainer.findViewById(R.id.msg_layout_2);
        // The local bubbles use the land-left background instead of the arrow setting given to the
        // other seat's bubbles.
        mineBubble1.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.game_result_im_bg_land_left));
        mineBubble2.setBackgroundDrawable(ResourceUtils.getDrawable(R.drawable.game_result_im_bg_land_left));
        mineImText1 = ((YYTextView) findViewById(R.id.game_result_im1_tv));
        mineImText2 = ((YYTextView) findViewById(R.id.game_result_im2_tv));
        lightImage = findViewById(R.id.iv_game_result_light);

        moreGameButton.setText(ResourceUtils.getString(R.string.more_game));
        targetLayout = rootView.findViewById(R.id.ll_target);

        if (Build.VERSION.SDK_INT >= 21) {
            moreGameButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        moreGameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In practice mode this button repeats the practice round; otherwise it opens more
                // games and reports the click under "more_game".
                if (presenter.isPracticeGame()) {
                    presenter.practiceAgain();
                } else {
                    presenter.openMoreGames();
                    presenter.reportClick("more_game");
                }
            }
        });

        moreGameButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        // The left extra view is pinned to the top with the configured top padding, while the
        // right extra view is aligned to the right edge below it.
        extraLeftView = presenter.getExtraLeftView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // UNSPECIFIED specs give the left view its natural size before any layout pass, so its
        // height is known here.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        extraLeftView.measure(widthMeasureSpec, heightMeasureSpec);
        // The right view's top margin clears the left view. For example, if the left view measures
        // 120px and 30dp is 90px at density 3, the top margin is 210px; the right margin is 15dp.
        params1.setMargins(0, extraLeftView.getMeasuredHeight() + ResolutionUtils.dip2Px(30), ResolutionUtils.dip2Px(15), 0);
        addView(extraLeftView, params);
        addView(extraRightView, params1);
        initMineViews();
        initViews();
        initTarget0Views();
        initTarget1Views();
        // Binds the local user's head-frame type to onMyHeadFrameTypeUpdate by method name, so
        // renaming that method breaks the binding; the avatars already exist at this point.
        Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(), this, "onMyHeadFrameTypeUpdate");
        // Preloads the like-success animation into its view; both callbacks are empty, so a load
        // failure is silently ignored.
        DyResLoader.INSTANCE.loadSvga(likeSuccessSvg, GameResources.svgaLikeSuccess, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * The annotation's name and sourceClass must match the bound HeadFrameType property; the new
     * frame type is cast to int and resolved to a frame through the presenter.
     */
    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onMyHeadFrameTypeUpdate(KvoEventIntent kvoEventIntent) {
        if (mineAvatar != null) {
            int headFrameId = (int) ((HeadFrameType) kvoEventIntent.source()).headFrameType;
            mineAvatar.setHeadFrame(presenter.getHeadFrame(headFrameId));
        }
    }

    /**
     * Sets up the local seat: name, gap and like view are hidden, and the "and" label stays
     * invisible until the entrance animation shows it.
     */
    private void initMineViews() {
        if (rootView != null) {
            mineLayout = (ViewGroup) rootView.findViewById(R.id.layout_mine);
            mineNameText = (YYTextView) mineLayout.findViewById(R.id.tv_user_name);
            mineGapView = mineLayout.findViewById(R.id.v_gap);
            mineGapView.setVisibility(View.GONE);
            mineAvatar = mineLayout.findViewById(R.id.img_avtor);
            // Pivot values are in pixels, so scaling of this avatar is anchored near its top-left
            // corner with Y fixed at the top edge.
            mineAvatar.setPivotX(0.5f);
            mineAvatar.setPivotY(0f);
            mineCrown = mineLayout.findViewById(R.id.iv_crown);
            mineLike = mineLayout.findViewById(R.id.img_like);
            mineEmotion = mineLayout.findViewById(R.id.emotion);
            mineNameText.setVisibility(View.GONE);
            mineLike.setVisibility(View.GONE);
            andText = rootView.findViewById(R.id.tv_and);
            andText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public setup for the "other" seat: it has the only active like button, a statistics report
     * on avatar click, and a profile opener.
     */
    public void initViews() {
        if (rootView != null) {
            otherLayout = rootView.findViewById(R.id.layout_other);
            otherNameText = otherLayout.findViewById(R.id.tv_user_name);
            otherGapView = otherLayout.findViewById(R.id.v_gap);
            otherGapView.setVisibility(View.GONE);
            otherAvatar = otherLayout.findViewById(R.id.img_avtor);
            otherAvatar.setPivotX(0.5f);
            otherAvatar.setPivotY(0f);
            otherCrown = otherLayout.findViewById(R.id.iv_crown);
            otherLike = otherLayout.findViewById(R.id.iv_btn_like);
            otherEmotion = otherLayout.findViewById(R.id.emotion);
            otherLike.setVisibility(View.VISIBLE);
            otherLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onLikeClick();
                }
            });
            otherAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a performance statistic with the fields shown and a fresh GUID, then
                    // reports it.
                    StatisContent statisContent = new StatisContent();
                    statisContent.put("act", "hagoperf");
                    statisContent.put("ifield", 1);
                    statisContent.put("sfield", GuidFactory.getInstance().getGuid());
                    statisContent.put("perftype", "r_head_click");
                    HiidoStatis.reportContent(statisContent);
                }
            });
            // Runs after the parent lays out, because the expanded hit rectangle is derived from
            // the like button's final bounds.
            expandTouchArea(otherLike);
            otherNameText.setVisibility(View.GONE);
            otherAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = otherAvatar.getTag();
                    if (presenter != null && tag instanceof UserInfoKS) {
                        presenter.showUserProfile(((UserInfoKS) tag).uid);
                    }
                }
            });
        }
    }

    /**
     * Target seats hide their name, like view and crown; applyWinLoseStyle later turns the crowns
     * on when the local side did not win.
     */
    private void initTarget0Views() {
        if (rootView != null) {
            target0Layout = (ViewGroup) rootView.findViewById(R.id.layout_target0);
            View target0Name = target0Layout.findViewById(R.id.tv_user_name);
            target0Name.setVisibility(View.GONE);
            View target0Like = target0Layout.findViewById(R.id.img_like);
            target0Like.setVisibility(View.GONE);
            target0Crown = (RecycleImageView) target0Layout.findViewById(R.id.iv_crown);
            target0Emotion = (GameEmotionAnimView) target0Layout.findViewById(R.id.emotion);
            target0Crown.setVisibility(View.GONE);
            target0Avatar = (HeadFrameImageView) target0Layout.findViewById(R.id.img_avtor);
            vsText = (YYTextView) rootView.findViewById(R.id.tv_vs);
            // The "vs" label uses the same display typeface as the join and more-game buttons.
            FontUtils.setFontType(vsText, FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            target0Avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = target0Avatar.getTag();
                    if (presenter != null && tag instanceof UserInfoKS) {
                        presenter.showUserProfile(((UserInfoKS) tag).uid);
                    }
                }
            });
        }
    }

    /**
     * Second target seat, set up the same way as the first but without the "vs" label.
     */
    private void initTarget1Views() {
        if (rootView != null) {
            target1Layout = (ViewGroup) rootView.findViewById(R.id.layout_target1);
            View target1Name = target1Layout.findViewById(R.id.tv_user_name);
            target1Name.setVisibility(View.GONE);
            View target1Like = target1Layout.findViewById(R.id.img_like);
            target1Like.setVisibility(View.GONE);
            target1Crown = (RecycleImageView) target1Layout.findViewById(R.id.iv_crown);
            target1Emotion = (GameEmotionAnimView) target1Layout.findViewById(R.id.emotion);
            target1Crown.setVisibility(View.GONE);
            target1Avatar = (HeadFrameImageView) target1Layout.findViewById(R.id.img_avtor);
            target1Avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = target1Avatar.getTag();
                    if (presenter != null && tag instanceof UserInfoKS) {
                        presenter.showUserProfile(((UserInfoKS) tag).uid);
                    }
                }
            });
        }
    }

    /**
     * Every layout pass schedules postLayoutAdjust. Its setLayoutParams calls request another
     * layout, and only the last-position checks inside it stop that from repeating endlessly.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        postLayoutAdjust();
    }

    /**
     * Cached positions from the previous adjustment, starting at 0; a new value triggers fresh
     * layout params, and an equal value skips them.
     */
    private float lastOtherAvatarX = 0;
    private float lastMineAvatarX = 0;
    private float lastLikeX = 0;

    /**
     * Posted, so the window locations are read after the current layout has completed rather than
     * mid-pass.
     */
    private void postLayoutAdjust() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                otherAvatar.getLocationInWindow(location);
                int HALF_SCREEN_PX = ResolutionUtils.dip2Px(150);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) otherMsgContainer
                    .getLayoutParams();
                // The key for the other side is the avatar's right edge in window coordinates,
                // while the container gets a fixed width of 150dp and follows otherLayout's
                // translation minus 10dp.
                float otherX = (float) location[0] + (float) otherAvatar.getWidth();
                // lastOtherAvatarX 用于避免重复计算
                if (lastOtherAvatarX != otherX) {
                    lp.width = HALF_SCREEN_PX;
                    lastOtherAvatarX = otherX;
                    otherMsgContainer.setTranslationX(otherLayout.getTranslationX() - ResolutionUtils.dip2Px(10));
                    otherMsgContainer.setLayoutParams(lp);
                    ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) otherBubble2
                        .getLayoutParams();
                    // The second bubble sits 10dp below its normal position, leaving a gap between
                    // the two stacked bubbles.
                    lp2.topMargin = ResolutionUtils.dip2Px(10);
                    otherBubble2.setLayoutParams(lp2);
                }

                int[] mineLocation = new int[2];
                mineAvatar.getLocationInWindow(mineLocation);
                // The local container spans the space left of the local avatar, minus 20dp. For
                // example, an avatar at window x 400px with 20dp = 60px gives a width of 340px.
                int mineWidth = mineLocation[0] - ResolutionUtils.dip2Px(20);
                if (lastMineAvatarX != mineWidth) {
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) mineMsgContainer
                        .getLayoutParams();
                    lp1.width = mineWidth;
                    // The translation tracks mineLayout, which the entrance animation moves right
                    // by 62dp, plus a 22dp offset.
                    mineMsgContainer.setTranslationX(mineLayout.getTranslationX() + ResolutionUtils.dip2Px(22));
                    mineMsgContainer.setLayoutParams(lp1);
                    lastMineAvatarX = mineWidth;
                }
                // Runs on every posted adjustment, but it guards itself with lastLikeX.
                updateLikeSuccessPosition();
            }
        });
    }

    /**
     * Places the like-success animation over the other seat's like button, using window
     * coordinates as frame margins. Horizontally it is centred: for a 300px animation over a 60px
     * button at x 500, the left margin is 500 - (150 - 30) = 380.
     */
    void updateLikeSuccessPosition() {
        int[] likeLocation = new int[2];
        otherLike.getLocationInWindow(likeLocation);
        int likeLeft = likeLocation[0] - (likeSuccessSvg.getWidth() / 2 - otherLike.getWidth() / 2);
        // Despite its name, this value is vertical: the like's top minus (animation height - like
        // height - 5dp), which puts the animation's bottom 5dp below the button's bottom before
        // the extra lift below.
        int likeRight = likeLocation[1] - (likeSuccessSvg.getHeight() - otherLike.getHeight() - ResolutionUtils.dip2Px(5));
        FrameLayout.LayoutParams likeLp = (FrameLayout.LayoutParams) likeSuccessSvg.getLayoutParams();
        int nickWidth = otherNameText.getWidth();
        if (lastLikeX != likeLeft) {
            // A nickname wider than 200px lifts the animation 9dp; a narrower one lifts it 10dp.
            if (nickWidth > 200) {
                likeLp.topMargin = likeRight - ResolutionUtils.dip2Px(9);
            } else {
                likeLp.topMargin = likeRight - ResolutionUtils.dip2Px(10);
            }
            lastLikeX = likeLeft;
            likeLp.leftMargin = likeLeft;
            likeSuccessSvg.setLayoutParams(likeLp);
        }
    }

    @Override
    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }

    @Override
    public void onDimensionsChanged(int w, int h) {

    }


    /**
     * Creates no animation; it only reveals the more-game button, either in practice mode or when
     * the game was entered from matching, and leaves its visibility unchanged otherwise.
     */
    @Override
    public void createSlideAnimation(int from) {
        if (presenter.isPracticeGame()) {
            moreGameButton.setVisibility(View.VISIBLE);
        } else {
            if (from == IGameService.GAME_FROM.FROM_MATCH.value()) {
                moreGameButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void playDelayedSvg() {
        // Waits 300ms on the main thread, then shows the delayed-result animation through
        // showResultSvga with true.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showResultSvga(GameResources.svgaDelayedResult, true);
            }
        }, 300);
    }

    /**
     * The like button is the anchor the controller receives for positioning.
     */
    @Override
    public View getAnchorView() {
        return otherLike;
    }

    @Override
    public void onUserBeansUpdated(UserInfoBean myInfo, UserInfoBean oppoentInfo) {

    }

    /**
     * Each null argument leaves that seat as it was. Avatars load a thumbnail URL built from the
     * avatar plus a postfix for size 75, with a sex-based default image, and the info object is
     * stored as the avatar tag for profile clicks.
     */
    @Override
    public void bindPlayers(UserInfoKS myInfo, UserInfoKS oppoent, UserInfoKS target0, UserInfoKS target1) {
        if (myInfo != null) {
            if (mineNameText != null) {
                mineNameText.setText(myInfo.getNick());
            }
            if (mineAvatar != null) {
                ImageLoader.loadImage(mineAvatar.getCircleImageView(), myInfo.getAvatar() + YYImageUtils
                    .getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(myInfo.getSex()));
                mineAvatar.setTag(myInfo);
            }
        }
        if (oppoent != null) {
            if (otherNameText != null) {
                otherNameText.setText(oppoent.getNick());
            }
            if (otherAvatar != null) {
                ImageLoader.loadImage(otherAvatar.getCircleImageView(), oppoent.getAvatar() + YYImageUtils
                    .getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(oppoent.getSex()));
                otherAvatar.setTag(oppoent);
            }
        }
        if (target0 != null) {
            if (target0Avatar != null) {
                ImageLoader.loadImage(target0Avatar.getCircleImageView(), target0.getAvatar() + YYImageUtils
                    .getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(target0.getSex()));
                target0Avatar.setTag(target0);
            }
        }
        if (target1 != null) {
            if (target1Avatar != null) {
                ImageLoader.loadImage(target1Avatar.getCircleImageView(), target1.getAvatar() + YYImageUtils
                    .getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(target1.getSex()));
                target1Avatar.setTag(target1);
            }
        }
    }

    @Override
    public void disableJoinButton() {
        if (joinButton != null) {
            joinButton.setEnabled(false);
        }
    }

    /**
     * Any result other than a win passes false, so on a loss or draw the crowns move to the two
     * target seats. The border colours are the same whatever the result: blue for the local pair,
     * the other colour for the targets.
     */
    private void applyWinLoseStyle(boolean win) {
        mineCrown.setVisibility(win ? View.VISIBLE : View.GONE);
        otherCrown.setVisibility(win ? View.VISIBLE : View.GONE);
        target0Crown.setVisibility(win ? View.GONE : View.VISIBLE);
        target1Crown.setVisibility(win ? View.GONE : View.VISIBLE);
        mineAvatar.getCircleImageView().setBorderColor(ResourceUtils.getColor(R.color.game_head_bg_blue));
        otherAvatar.getCircleImageView().setBorderColor(ResourceUtils.getColor(R.color.game_head_bg_blue));
        target0Avatar.getCircleImageView().setBorderColor(ResourceUtils.getColor(R.color.game_head_bg_read));
        target1Avatar.getCircleImageView().setBorderColor(ResourceUtils.getColor(R.color.game_head_bg_read));
    }

    /**
     * The static image and the animated background are both hidden first, and then exactly one of
     * them is shown for a win, loss or draw, depending on whether SVGA is enabled. Any other
     * result value leaves both hidden.
     */
    @Override
    public void showGameResult(GameDef.GameResult result, boolean hasStreakResource, int pkGameStreak) {
        // The streak count comes from the presenter, not from the pkGameStreak argument, which is
        // only passed on to the delayed tasks.
        int pkGameWinCount = presenter.getStreakCount();
        applyWinLoseStyle(result == GameDef.GameResult.GAME_WIN);
        backSvg.setVisibility(View.GONE);
        resultImage.setVisibility(View.GONE);
        if (result == GameDef.GameResult.GAME_WIN) {
            if (SettingFlagBaseKeys.enableSvg()) {
                backSvg.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvg, GameResources.svgaWinBack, new LandPager2WinBackSvgaCallback(this));

                // On a win, the background animation loads at once and the win result animation is
                // posted to start 1000ms later.
                YYTaskExecutor.postToMainThread(new LandPager2NewRegisterWinSvgaTask(this, hasStreakResource, pkGameStreak), 1000L);
            } else {
                resultImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(resultImage, R.drawable.game_win);
            }
            // A win streak shows count + 1, counting the game just won. For example, a stored
            // count of 2 displays "3". It is skipped when a dedicated streak resource exists.
            if (pkGameWinCount >= 1 && !hasStreakResource) {
                ensureStreakArea();
                animHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_win_bk);
                streakCountText.setVisibility(View.VISIBLE);
                streakCountText.setText(String.valueOf(pkGameWinCount + 1));
                streakText.setText(R.string.winning_streak);
            }
        } else if (result == GameDef.GameResult.GAME_LOSE) {
            if (SettingFlagBaseKeys.enableSvg()) {
                backSvg.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvg, GameResources.svgaLoseBack, new LandPager2LoseBackSvgaCallback(this));
                playResultSvgDelayed(hasStreakResource, pkGameStreak);
            } else {
                resultImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(resultImage, R.drawable.game_lose);
            }
            // Losses need a stored count above 1, and show only the losing-streak text with the
            // number hidden.
            if (pkGameWinCount > 1 && !hasStreakResource) {
                ensureStreakArea();
                animHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_lose_bk);
                streakCountText.setVisibility(View.GONE);
                streakText.setText(R.string.losing_streak);
            }

        } else if (result == GameDef.GameResult.GAME_DRAW) {
            // Logged only when the debug level is enabled, with the local uid appended.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultLandPager", "GAME_DRAW" + String.valueOf(AccountUtil.getUid()));
            }
            if (SettingFlagBaseKeys.enableSvg()) {
                backSvg.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvg, GameResources.svgaDrawBack, new LandPager2DrawBackSvgaCallback(this));
                playResultSvgDelayed(hasStreakResource, pkGameStreak);
            } else {
                resultImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(resultImage, R.drawable.game_tie);
            }
            // A draw uses the same losing-streak styling and threshold as a loss.
            if (!hasStreakResource && pkGameWinCount > 1) {
                ensureStreakArea();
                animHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_lose_bk);
                streakCountText.setVisibility(View.GONE);
                streakText.setText(R.string.losing_streak);
            }
        }
    }

    /**
     * Loss and draw share this 1000ms delayed task; a win posts its own task class instead.
     */
    private void playResultSvgDelayed(final boolean hasStreakResource, final int pkGameStreak) {
        YYTaskExecutor.postToMainThread(new LandPager2NewRegisterLoseSvgaTask(this, hasStreakResource, pkGameStreak), 1000L);
    }

    /**
     * Inflates the streak stub once. After the first inflate, streakArea is non-null and
     * short-circuits later calls, which matters because an inflated ViewStub leaves the hierarchy
     * and the lookup would then return null.
     */
    private void ensureStreakArea() {
        if (streakArea == null) {
            ViewStub viewStub = findViewById(R.id.viewstub_streak_win_area);
            if (viewStub != null) {
                View streakRoot = viewStub.inflate();
                streakArea = streakRoot.findViewById(R.id.streak_win_area);
                coinTipsText = rootView.findViewById(R.id.tv_coin_tips);
                streakCountText = streakArea.findViewById(R.id.streak_count);
                streakText = streakArea.findViewById(R.id.streak_text);
            }
        }
    }

    /**
     * Cross-fades from the previous window, which fades out and grows to 1.2, while this window
     * fades in. Header parts slide down from 160dp above and button parts slide up from 160dp
     * below, with 160dp being 480px at density 3.
     */
    @Override
    public AnimatorSet createEnterAnimation(AbstractWindow window, AbstractWindow preWindow) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(preWindow, "alpha", 1.0f,
                0.0f);
        ObjectAnimator scaleYHide = ObjectAnimator.ofFloat(preWindow, "scaleY",
                1.0f, 1.2f);
        ObjectAnimator scaleXHide = ObjectAnimator.ofFloat(preWindow, "scaleX",
                1.0f, 1.2f);
        View bottomView = rootView.findViewById(R.id.layout_user);
        View btnLayout = rootView.findViewById(R.id.btn_join_layout);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(window, "alpha", 0.0f,
                1.0f);
        final float dp = 160 * getContext().getResources().getDisplayMetrics().density;
        ObjectAnimator backTrans = ObjectAnimator.ofFloat(backSvg, "translationY", -dp, 0f);
        ObjectAnimator resultTrans = ObjectAnimator.ofFloat(streakArea, "translationY", -dp, 0f);
        ObjectAnimator topTrans = ObjectAnimator.ofFloat(bottomView, "translationY", -dp, 0f);
        ObjectAnimator btnTrans = ObjectAnimator.ofFloat(btnLayout, "translationY", dp, 0f);
        ObjectAnimator rightBtnTrans = ObjectAnimator.ofFloat(moreGameButton, "translationY", dp, 0f);
        ObjectAnimator leftBtnTrans = ObjectAnimator.ofFloat(extraRightView, "translationY", dp, 0f);

        // Stagger in 60ms steps: the user layout and join layout start at once, the streak area
        // and more-game button at 60ms, and the back animation and extra right view at 120ms; each
        // runs 240ms.
        final int duration = 240;
        final int interval = 60;
        fadeOut.setDuration(duration);
        scaleYHide.setDuration(duration);
        scaleXHide.setDuration(duration);
        fadeIn.setDuration(duration);
        backTrans.setDuration(duration).setStartDelay(interval * 2);
        resultTrans.setDuration(duration).setStartDelay(interval);
        topTrans.setDuration(duration);
        btnTrans.setDuration(duration);
        rightBtnTrans.setDuration(duration).setStartDelay(interval);
        leftBtnTrans.setDuration(duration).setStartDelay(interval * 2);
        // Delayed views are moved to their start offsets now, so they do not flash at their
        // resting place before their delayed animators begin.
        if (backSvg != null) {
            backSvg.setTranslationY(-dp);
        }
        if (streakArea != null) {
            streakArea.setTranslationY(-dp);
        }
        if (moreGameButton != null) {
            moreGameButton.setTranslationY(dp);
        }
        if (extraRightView != null) {
            extraRightView.setTranslationY(dp);
        }
        // The interpolator set on the AnimatorSet applies to every child, and all children are
        // joined with with(), so they share one start apart from their own delays.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(fadeOut).with(scaleYHide).with(scaleXHide).with(fadeIn)
            .with(topTrans).with(btnTrans).with(resultTrans).with(rightBtnTrans)
            .with(backTrans).with(leftBtnTrans);
        return animatorSet;
    }

    /**
     * Practice layout: both buttons drop to 18sp, join invites a real-people game on a red
     * background, and the more-game button becomes "practice again".
     */
    @Override
    public void showPlayWithRealPeople() {
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
        joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
        moreGameButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));
    }

    /**
     * A null or empty list does nothing. On the first call, or while the entrance animation runs,
     * the call re-queues itself, and it proceeds when replayed because the gate is open by then.
     */
    @Override
    public void showMessages(final LinkedList<GameResultMsgBean> messages) {
        if (messages != null && messages.size() > 0) {
            if (deferUntilEntered(new Runnable() {
                @Override
                public void run() {
                    showMessages(messages);
                }
            })) {
                return;
            }
            dismissBubble();
            // With one message only the first bubble shows. Text without an image URL is passed
            // through the emoji expression converter, while text with an image is shown as-is next
            // to the loaded image.
            if (messages.size() == 1) {
                otherBubble2.setVisibility(GONE);
                GameResultMsgBean b2 = messages.get(0);
                if (StringUtils.isNotEmpty(b2.getImageUrl())) {
                    otherGameImg1.setVisibility(VISIBLE);
                    ImageLoader.loadImage(otherGameImg1, b2.getImageUrl());
                } else {
                    otherGameImg1.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(b2.getImageUrl())) {
                    otherImText1.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
                } else {
                    otherImText1.setText(b2.getContent());
                }
                popBubbleAnimation();
                otherBubble1.setVisibility(VISIBLE);
                int textLen = b2.getContent().length();
                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) otherBubble1.getLayoutParams();
                // Content shorter than 5 characters gets a zero right margin; longer content keeps
                // the margin from the layout.
                if (textLen < 5) {
                    p1.rightMargin = 0;
                }
                otherBubble1.setLayoutParams(p1);
            } else if (messages.size() == 2) {
                otherMsgContainer.setVisibility(VISIBLE);
                GameResultMsgBean b2 = messages.get(1);
                if (StringUtils.isNotEmpty(b2.getImageUrl())) {
                    otherGameImg1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(otherGameImg1, b2.getImageUrl());
                } else {
                    otherGameImg1.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(b2.getImageUrl())) {
                    otherImText1.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
                } else {
                    otherImText1.setText(b2.getContent());
                }
                RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) otherBubble1.getLayoutParams();
                // Margin rule for both bubbles: under 5 characters gives 0, otherwise -40dp. For
                // example, content of length 4 gives 0, and length 5 gives -40dp.
                if (b2.getContent().length() < 5) {
                    p1.rightMargin = 0;
                } else {
                    p1.rightMargin = -ResolutionUtils.dip2Px(40);
                }
                otherBubble1.setLayoutParams(p1);
                RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) otherBubble2.getLayoutParams();
                b2 = messages.get(0);
                if (messages.get(0).getContent().length() < 5) {
                    p2.rightMargin = 0;
                } else {
                    p2.rightMargin = -ResolutionUtils.dip2Px(40);
                }
                otherBubble2.setLayoutParams(p2);
                if (TextUtils.isEmpty(b2.getImageUrl())) {
                    otherGameImg2.setVisibility(GONE);
                    otherImText2.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
                } else {
                    otherGameImg2.setVisibility(VISIBLE);
                    otherImText2.setText(b2.getContent());
                    ImageLoader.loadImage(otherGameImg2, b2.getImageUrl());
                }
                otherBubble1.setVisibility(VISIBLE);
                otherBubble2.setVisibility(VISIBLE);
                popBubbleAnimation();
                animateNextBubble();
            }
        }
    }

    // 首次调用时先播放入场动画，动画期间的任务在动画结束后执行
    private boolean deferUntilEntered(Runnable task) {
        if (firstShow) {
            firstShow = false;
            animating = true;
            playEntranceAnimation();
            pendingTasks.add(task);
            return true;
        } else if (animating) {
            pendingTasks.add(task);
            return true;
        }
        return false;
    }

    /**
     * Runs once from deferUntilEntered. The target row slides right by half the screen width while
     * fading out, the local layout moves right 62dp and the other layout moves right 107dp, all
     * over 460ms.
     */
    private void playEntranceAnimation() {
        final int duration = 460;
        int screenWidth = ScreenUtils.getInstance().getWidthPixels();
        ObjectAnimator vsAlphaHide = ObjectAnimator.ofFloat(targetLayout, "translationX", 0f, screenWidth / 2f);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(targetLayout, "alpha", 1.0f,
            0.0f);
        vsAlphaHide.setDuration(duration);
        fadeOut.setDuration(duration);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mineLayout, "translationX", 0,
            ResolutionUtils.dip2Px(62));
        fadeIn.setDuration(duration);
        ObjectAnimator myUserInfoScaleX = ObjectAnimator.ofFloat(mineAvatar, "scaleX", 1f, 1.2f);
        myUserInfoScaleX.setDuration(duration);
        ObjectAnimator myUserInfoScaleY = ObjectAnimator.ofFloat(mineAvatar, "scaleY", 1f, 1.2f);
        myUserInfoScaleY.setDuration(duration);
        ObjectAnimator rightLayouFadeIn = ObjectAnimator.ofFloat(otherLayout, "translationX", 0,
            ResolutionUtils.dip2Px(107));
        rightLayouFadeIn.setDuration(duration);
        ObjectAnimator otherUserInfoScaleX = ObjectAnimator.ofFloat(otherAvatar, "scaleX", 1f, 1.2f);
        otherUserInfoScaleX.setDuration(duration);
        ObjectAnimator otherUserInfoScaleY = ObjectAnimator.ofFloat(otherAvatar, "scaleY", 1f, 1.2f);
        otherUserInfoScaleY.setDuration(duration);
        // The labels fade in over 460 - 160 = 300ms.
        final int alphaDelay = 160;
        ObjectAnimator vsAlphaIn = ObjectAnimator.ofFloat(andText, "alpha", 0f, 1f);
        ObjectAnimator myNameIn = ObjectAnimator.ofFloat(mineNameText, "alpha", 0f, 1f);
        ObjectAnimator otherNameIn = ObjectAnimator.ofFloat(otherNameText, "alpha", 0f, 1f);
        // Names, the "and" label and the gap view become visible only when the label fade actually
        // starts, so they are not seen before their alpha ramps up.
        vsAlphaIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                andText.setVisibility(View.VISIBLE);
                mineNameText.setVisibility(View.VISIBLE);
                otherNameText.setVisibility(View.VISIBLE);
                otherGapView.setVisibility(gapHidden ? GONE : View.VISIBLE);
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
        vsAlphaIn.setDuration(duration - alphaDelay);
        myNameIn.setDuration(duration - alphaDelay);
        otherNameIn.setDuration(duration - alphaDelay);
        AnimatorSet animatorSet = new AnimatorSet();
        // Every animator in this builder is tied with() to vsAlphaHide, so the 160ms given to
        // after() holds all of them back, not only the fades.
        animatorSet.play(vsAlphaHide).with(fadeOut).with(fadeIn).with(rightLayouFadeIn)
            .after(alphaDelay).with(vsAlphaIn).with(myNameIn).with(otherNameIn);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before draining, so each queued task finds the gate open and does its
                // work instead of re-queuing itself.
                animating = false;
                if (pendingTasks != null && !pendingTasks.isEmpty()) {
                    for (Runnable t : pendingTasks) {
                        if (t != null) {
                            t.run();
                        }
                    }
                    pendingTasks.clear();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Messages from the local user, never deferred. The list must be non-null because its size is
     * read directly, and content is always passed through the emoji converter. Sizes other than 1
     * or 2 do nothing.
     */
    @Override
    public void showMyMessages(LinkedList<GameResultMsgBean> messages) {
        if (messages.size() == 1) {
            mineBubble2.setVisibility(GONE);
            GameResultMsgBean b2 = messages.get(0);
            mineImText1.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
            popBubbleAnimation();
            mineBubble1.setVisibility(View.VISIBLE);
        } else if (messages.size() == 2) {
            mineMsgContainer.setVisibility(View.VISIBLE);
            // As for the other side, the newer message at index 1 fills the first bubble and the
            // older one fills the second.
            GameResultMsgBean b2 = messages.get(1);
            mineImText1.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
            b2 = messages.get(0);
            mineImText2.setText(EmojiManager.INSTANCE.getExpressionString(b2.getContent().toString()));
            mineBubble1.setVisibility(View.VISIBLE);
            mineBubble2.setVisibility(VISIBLE);
            popBubbleAnimation();
            animateNextBubble();
        }
    }

    /**
     * Hides both bubbles for one side only, without touching its container.
     */
    @Override
    public void hideMessages(boolean mine) {
        if (mine) {
            mineBubble1.setVisibility(View.GONE);
            mineBubble2.setVisibility(View.GONE);
        } else {
            otherBubble1.setVisibility(View.GONE);
            otherBubble2.setVisibility(View.GONE);
        }
    }

    /**
     * Posted on the first bubble so its measured height is available. The second bubble slides
     * down by that height and fades to 0.3 over 300ms.
     */
    private void animateNextBubble() {
        otherBubble1.post(new Runnable() {
            @Override
            public void run() {
                // Falls back to 40dp when the bubble has not been measured yet, or when the second
                // bubble is GONE.
                int otherBubble1Height = otherBubble1.getHeight() > 0 ? otherBubble1.getHeight() : ResolutionUtils.dip2Px(40);
                if (otherBubble2.getVisibility() == GONE) {
                    otherBubble1Height = ResolutionUtils.dip2Px(40);
                }
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(otherBubble2, "translationY", 0, otherBubble1Height);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(otherBubble2, "alpha",
                    1.0f, 0.3f);
                AnimatorSet anim = new AnimatorSet();
                anim.setDuration(300);
                anim.playTogether(objectAnimator, fadeOut);
                anim.start();
            }
        });
    }

    /**
     * Pop-in for the other seat's first bubble: scale 0, then 1.3, then 1 over 500ms with an
     * accelerate-decelerate curve.
     */
    private void popBubbleAnimation() {
        ObjectAnimator myUserInfoScaleX = ObjectAnimator.ofFloat(otherBubble1, "scaleX", 0f, 1.3f, 1f);
        ObjectAnimator myUserInfoScaleY = ObjectAnimator.ofFloat(otherBubble1, "scaleY", 0f, 1.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(myUserInfoScaleX, myUserInfoScaleY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Seat numbers 0 to 3 map to local, other, target0 and target1; any other number is ignored.
     */
    @Override
    public void showEmotion(EmojiBean emoji, int seatNo) {
        if (seatNo == 0) {
            if (mineEmotion != null) {
                mineEmotion.playEmoji(emoji);
            }
        } else if (seatNo == 1) {
            if (otherEmotion != null) {
                otherEmotion.playEmoji(emoji);
            }
        } else if (seatNo == 2) {
            if (target0Emotion != null) {
                target0Emotion.playEmoji(emoji);
            }
        } else if (seatNo == 3) {
            if (target1Emotion != null) {
                target1Emotion.playEmoji(emoji);
            }
        }
    }

    @Override
    public void onBarrage(BarrageInfo barrageInfo) {

    }

    /**
     * Re-enables the join button first, so every status except WAIT_OPPOENT leaves it clickable.
     * Practice mode ignores the status and shows the real-people layout.
     */
    @Override
    public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
        joinButton.setEnabled(true);
        if (presenter.isPracticeGame()) {
            showPlayWithRealPeople();
        } else {
            joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // JOIN_GAME cross-fades a temporary green button in over the real one in 150ms. The
            // end listener then gives the real button the same text and background, restores its
            // scale and alpha, and hides the temporary one.
            if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
                joinTmpButton.setText(ResourceUtils.getString(R.string.joingame));
                joinTmpButton.setBackgroundResource(R.drawable.green_round_3);
                joinTmpButton.setVisibility(View.VISIBLE);
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(joinTmpButton, "alpha", 0, 1.0f);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(joinButton, "alpha", 1.0f, 0);
                ObjectAnimator myUserInfoScaleY = ObjectAnimator.ofFloat(joinTmpButton, "scaleY", 0.8f, 1.0f);
                ObjectAnimator otherUserInfoScaleY = ObjectAnimator.ofFloat(joinButton, "scaleY", 1.0f, 0.8f);
                ObjectAnimator myUserInfoScaleX = ObjectAnimator.ofFloat(joinTmpButton, "scaleX", 0.8f, 1.0f);
                ObjectAnimator otherUserInfoScaleX = ObjectAnimator.ofFloat(joinButton, "scaleX", 1.0f, 0.8f);
                final AnimatorSet listAnimatorSet = new AnimatorSet();
                listAnimatorSet.play(fadeIn).with(fadeOut).with(myUserInfoScaleY).with(otherUserInfoScaleY).with(myUserInfoScaleX).with(otherUserInfoScaleX);
                listAnimatorSet.setDuration(150);
                listAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        joinButton.setText(ResourceUtils.getString(R.string.joingame));
                        joinButton.setBackgroundResource(R.drawable.green_round_3);
                        joinButton.setScaleX(1);
                        joinButton.setScaleY(1);
                        joinButton.setAlpha(1f);
                        joinTmpButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                listAnimatorSet.start();

            } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GameResultLandPager", ResourceUtils.getString(R.string.join_ohter_game));
                }
                joinButton.setText(ResourceUtils.getString(R.string.joingame));
                joinButton.setBackgroundResource(R.drawable.green_round_3);
            } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
                joinButton.setText(ResourceUtils.getString(R.string.play_again));
                joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
            } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
                cancelAnimation();
                joinButton.setEnabled(false);
                joinButton.setText(ResourceUtils.getString(R.string.wait_for_oppent));
                joinButton.setBackgroundResource(R.drawable.gary_round_3);
            }
        }
    }

    /**
     * JOIN_OTHER_GAME builds HTML with a white prompt followed by the game name in yellow.
     * PLAY_AGAIN and any unlisted status return null.
     */
    @Override
    public CharSequence getInviteTips(GameDef.PKGameInviteStatus status, String gameName) {
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
            return ResourceUtils.getString(R.string.letplayagain);
        }
        if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
            return Html.fromHtml("<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother) + "</font> <font color=\"#fff000\">" + gameName + "</font>");
        } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
            return null;
        } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
            return ResourceUtils.getString(R.string.ready);
        }
        return null;
    }


    /**
     * The finished flag is ignored; the rematch animation always plays through showResultSvga with
     * false.
     */
    @Override
    public void playRematchSvg(boolean finished) {
        showResultSvga(GameResources.svgaRematch, false);
    }

    /**
     * The animation starts only after the resource loads; on failure nothing happens.
     */
    @Override
    public void playLikeSvg() {
        DyResLoader.INSTANCE.loadSvga(likeSvg, GameResources.svgaLike, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                startLikeAnimation();
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * One-shot pulse: scale 1, then 1.2, then 1 on both axes over 400ms. A null view is ignored.
     */
    private void animateLikeButton(View view) {
        if (view == null) {
            return;
        }
        android.animation.ObjectAnimator.ofPropertyValuesHolder(view,
                android.animation.PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f),
                android.animation.PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f)).setDuration(400).start();
    }

    /**
     * Tapping the playing like animation stops it and removes it from layout.
     */
    private void startLikeAnimation() {
        if (likeSvg != null) {
            likeSvg.startAnimation();
            likeSvg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeSvg.stopAnimation();
                    likeSvg.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Runs after the parent's layout. It takes the view's bounds with every edge moved by 20dp and
     * hands them to a TouchDelegate on the parent, which forwards touches inside that rectangle to
     * the view.
     */
    private void expandTouchArea(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect hitRect = new Rect();
                view.setEnabled(true);
                view.getHitRect(hitRect);
                hitRect.top = view.getTop() + ResolutionUtils.dip2Px(20);
                hitRect.bottom = view.getBottom() + ResolutionUtils.dip2Px(20);
                hitRect.left = view.getLeft() + ResolutionUtils.dip2Px(20);
                hitRect.right = view.getRight() + ResolutionUtils.dip2Px(20);
                TouchDelegate touchDelegate = new TouchDelegate(hitRect, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);

                }
            }
        });
    }

    /**
     * Here refreshing only pulses the other seat's like button.
     */
    @Override
    public void refreshMessageVisibility() {
        animateLikeButton(otherLike);
    }

    @Override
    public void onPlaceholderInt(int count) {

    }

    @Override
    public void onPlaceholderString(String str) {

    }

    @Override
    public void onCooperationRank(GameCooperationRank rank) {

    }

    /**
     * Event-driven reset that clears the bubbles through dismissBubble.
     */
    @Override
    public void resetBubblesOnEvent() {
        dismissBubble();
    }

    @Override
    public void onPlaceholderIntTwo(int count) {

    }

    /**
     * Reveals the light image, when present, and runs animateAfterMeasure on the join button
     * together with it.
     */
    @Override
    public void showLightAndJoin() {

        if (lightImage != null) {
            lightImage.setVisibility(View.VISIBLE);
        }
        animateAfterMeasure(joinButton, lightImage);
    }

    @Override
    public void onGameStart() {
        cancelAnimation();
    }

    /**
     * Checked 500ms later on the main thread. Empty tips, or a missing join button, leave
     * everything unchanged; otherwise the tips replace the join text, the flag is set and the
     * light is shown.
     */
    @Override
    public void showPlayAgainTips() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                String tips = GameResultTipsManager.Instance.getPlayAgainTips();
                if (!TextUtils.isEmpty(tips) && joinButton != null) {
                    playAgainTipsShown = true;
                    joinButton.setText(tips);
                    showLightAndJoin();
                }
            }
        }, 500L);
    }

    /**
     * A null result is ignored. The stub is inflated first so the helper receives real streak and
     * coin views rather than nulls.
     */
    @Override
    public void showCoinResult(String gameId, GameCoinResult result) {
        if (result != null) {
            ensureStreakArea();
            animHelper.showResultViews(coinSuccessSvg, coinTipsText, streakCountText, streakText, streakArea, gameId, result.getGameResult(), result.getChangeCoins(), result.getCurrentCoins());
        }
    }

    @Override
    public void onEmptyEvent() {
    }

    /**
     * Same head-frame lookup as for the local avatar, applied to the other seat when the
     * controller reports a change.
     */
    @Override
    public void updateOtherHeadFrame(int headFrame) {
        if (otherAvatar != null) {
            otherAvatar.setHeadFrame(presenter.getHeadFrame(headFrame));
        }
    }

    /**
     * Static entry to the private gate for code outside the instance methods. It returns true when
     * the runnable was queued behind the entrance animation.
     */
    static boolean access$2100(GameResultLandPager2 pager, Runnable runnable) {
        return pager.deferUntilEntered(runnable);
    }
}
