/*
 * Builds and drives the landscape result screen shown after a two-player PK game. The constructor
 * inflates the layout, takes the shared join-button and top-tip views from GameResultController,
 * places them on this pager, and then waits for the GameResultView callbacks the controller
 * invokes to fill in score, players, win/lose/draw visuals, emoji messages, invite states and coin
 * results. Taps on join, more-game, like, avatar and coin views go back to the controller or to
 * MsgDispatcher. The goldGame flag, fixed at construction from GameInfo, switches between a
 * coin-game look (rings, crowns, banners, coin counters) and the regular look (SVGA backgrounds
 * and a lazily inflated streak area).
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.HeadFrameType;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.bubble.BubbleLinearLayout;
import com.yy.appbase.ui.widget.bubble.BubblePopupWindow;
import com.yy.appbase.ui.widget.bubble.RelativePos;
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.imageloader.ImageConfig;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.ImageUtil;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlagBaseKeys;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultViewHelper;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiyo.coins.base.ICoinsService;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.api.IDRCallback;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.DR;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameService;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.LinkedList;
import java.util.Random;

import net.ihago.act.api.goldcoingame.UserResultInfo;

import org.jetbrains.annotations.NotNull;

/**
 * Landscape implementation of GameResultView; every callback dereferences views found in
 * initViews(Context), so the constructor must finish before the controller calls any of them.
 */
public class GameResultLandPager extends BaseResultPager implements GameResultView {
    /**
     * Set only in the constructor; stays false when no GameInfo is supplied, which selects the
     * regular (non-coin) layout everywhere below.
     */
    private boolean goldGame = false;

    private View contentView;
    /**
     * Source of the shared join and top-tip views and the sink for every user action on this
     * screen.
     */
    private GameResultController controller;
    private TextView scoreText;
    /**
     * 我的名字
     */
    private TextView mineNameText;
    private TextView otherNameText;
    /**
     * 我的信息
     */
    private ViewGroup mineLayout;
    /**
     * 对方的信息
     */
    private ViewGroup otherLayout;
    /**
     * 我的头像
     */
    private HeadFrameImageView mineAvatar;
    private HeadFrameImageView otherAvatar;
    /**
     * 加入游戏按钮layout
     */
    private View joinBtnLayout;

    /**
     * Borrowed from the controller; measured once in initViews so the join button can be placed
     * just below it.
     */
    private View topTipView;
    //显示表情文字
    private TextView messageText1;
    private TextView messageText2;
    //显示底部表情
    private RecycleImageView messageImage1;
    private RecycleImageView messageImage2;
    //显示表情文字布局
    private LinearLayout messageLayout1;
    private LinearLayout messageLayout2;
    private FrameLayout mineImContainer;
    //带框的文字
    private TextView mineIm1Text;
    private TextView mineIm2Text;
    //带框的文字布局
    private LinearLayout mineIm1Layout;
    private LinearLayout mineIm2Layout;

    private GameEmotionAnimView mineEmotionView;
    private GameEmotionAnimView otherEmotionView;

    private TextView joinButton;
    private TextView joinTmpButton;
    private TextView changeOpButton;
    RecycleImageView backImage;
    private View streakArea;
    private TextView streakCountText;
    private TextView streakText;
    private YYRelativeLayout userLayout;
    private RecycleImageView likeButton;
    private SVGAImageView likeSvga;
    private SVGAImageView likeSuccessSvga;
    SVGAImageView backSvga;
    SVGAImageView newResultSvga;
    // 对方退出提示气泡
    private BubblePopupWindow leaveTipPopup;
    private BubbleLinearLayout leaveTipLayout;
    private YYTextView leaveTipText;
    /**
     * Created on the first showTips call and used only to pick one of two tip wordings.
     */
    private Random random;
    // 点击再来一次效果
    private ImageView lightImage;
    private YYTextView coinTipsText;
    private SVGAImageView coinSuccessSvga;

    /**
     * markShowTime is called each time showResult fills the streak area.
     */
    private GameResultViewHelper streakHelper = new GameResultViewHelper();
    /**
     * Becomes true once showPlayAgainTips has replaced the join text; from then on a join tap also
     * sends the play-again analytics event.
     */
    private boolean playAgainTipsShown = false;
    SVGAImageView coinsSvga;
    /**
     * 35dp in pixels; the distance the coin-change label slides up in fadeOutCoinsChange.
     */
    private int dipOffset;
    private YYTextView otherCoinsText;
    private YYTextView mineCoinsChangeText;
    private YYTextView mineCoinsText;
    private View otherCoinsLayout;
    private View mineCoinsLayout;

    boolean inviteShown;
    private GameInfo gameInfo;
    private RecycleImageView gameAvatarImage;
    private RecycleImageView pkIcon;
    /**
     * Cached from setUserInfo and used as the key into GameCoinResult.getOthers(); stays 0 until a
     * non-null opponent is supplied.
     */
    private long otherUid;

    private RecycleImageView otherCrown;
    private RecycleImageView mineCrown;
    private YYImageView mineRing;
    private YYImageView otherRing;
    private View coinLimitLayout;
    private YYTextView coinLimitText;

    /**
     * controller and goldGame are assigned before initViews because initViews reads both to fetch
     * shared views and pick the layout branch.
     */
    public GameResultLandPager(Context context, GameResultController controller, GameInfo gameInfo) {
        super(context);
        this.controller = controller;
        this.gameInfo = gameInfo;
        if (gameInfo != null) {
            goldGame = gameInfo.isGoldGame();
        }
        initViews(context);

    }

    /**
     * 初始化View
     */
    private void initViews(Context context) {

        // Inflated with no parent and then added with explicit MATCH_PARENT params so the result
        // layout fills this pager.
        contentView = inflate(context, R.layout.game_result_layout_land, null);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        coinSuccessSvga = contentView.findViewById(R.id.svg_coin_success);
        // Forward fill mode plus setClearsAfterStop(false) keep the last frame of the coin
        // animation on screen after it stops instead of blanking it.
        coinSuccessSvga.setFillMode(SVGAImageView.FillMode.Forward);
        coinSuccessSvga.setClearsAfterStop(false);
        userLayout = contentView.findViewById(R.id.layout_user);
        messageLayout1 = contentView.findViewById(R.id.game_result_im1_ll);
        messageImage1 = contentView.findViewById(R.id.game_result_im1_iv);
        messageLayout2 = contentView.findViewById(R.id.game_result_im2_ll);
        messageImage2 = contentView.findViewById(R.id.game_result_im2_iv);
        // The controller owns this view and may already have attached it elsewhere; a View can
        // have only one parent, so it is detached here before addView below, which would otherwise
        // throw IllegalStateException.
        if (joinBtnLayout == null) {
            joinBtnLayout = controller.getJoinBtnLayout();
        }
        dipOffset = ResolutionUtils.dip2Px(35);
        //先把加入按钮从原来的父view移除
        if (joinBtnLayout != null) {
            if (joinBtnLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) joinBtnLayout.getParent()).removeView(joinBtnLayout);
            }
        }
        joinBtnLayout = controller.getJoinBtnLayout();
        joinButton = contentView.findViewById(R.id.btn_join);
        joinTmpButton = contentView.findViewById(R.id.btn_join_tmp);
        joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        // setStateListAnimator exists only from API 21, hence the version guard; older devices get
        // no press animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the analytics event only for taps made after the play-again tip text was
                // shown; the join action itself always runs.
                if (playAgainTipsShown) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                            .eventId("20023779")
                            .put("function_id", "play_again_pop_click"));


                }
                controller.onJoinClick();
            }
        });

        scoreText = contentView.findViewById(R.id.tv_score);
        scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));

        changeOpButton = contentView.findViewById(R.id.btn_change_op);
        backSvga = contentView.findViewById(R.id.svg_back);
        backSvga.setFillMode(SVGAImageView.FillMode.Forward);
        backSvga.setClearsAfterStop(false);
        newResultSvga = contentView.findViewById(R.id.svga_new_result);
        newResultSvga.setClearsAfterStop(false);
        backImage = contentView.findViewById(R.id.img_back);
        likeSvga = contentView.findViewById(R.id.svg_like);
        likeSuccessSvga = contentView.findViewById(R.id.svg_like_success);
        mineIm1Text = contentView.findViewById(R.id.game_result_mine_im1_tv);
        mineIm2Text = contentView.findViewById(R.id.game_result_mine_im2_tv);
        mineIm1Layout = contentView.findViewById(R.id.game_result_mine_im1_ll);
        mineIm2Layout = contentView.findViewById(R.id.game_result_mine_im2_ll);
        messageText1 = findViewById(R.id.game_result_im1_tv);
        messageText2 = findViewById(R.id.game_result_im2_tv);
        mineImContainer = findViewById(R.id.fl_mine_im_container);
        lightImage = findViewById(R.id.iv_game_result_light);
        changeOpButton.setText(ResourceUtils.getString(R.string.more_game));
        coinsSvga = contentView.findViewById(R.id.game_coins_svga);
        gameAvatarImage = contentView.findViewById(R.id.bg_game_result_avatar);
        pkIcon = contentView.findViewById(R.id.icon_pk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeOpButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        changeOpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Priority is coin game, then practice, then normal match; only the normal branch
                // reports the "more_game" tap.
                if (goldGame) {
                    controller.onGoldMoreGame();
                } else if (controller.isPractice()) {
                    controller.onPracticeMore();
                } else {
                    controller.onMoreGame();
                    controller.reportTap("more_game");
                }
            }
        });
        changeOpButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        topTipView = controller.getTopTipView();
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tipParams.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        RelativeLayout.LayoutParams joinParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        joinParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        //先measure，才能拿到测量高度
        int tipWidthMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int tipHeightMS = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        topTipView.measure(tipWidthMS, tipHeightMS);
        joinParams.setMargins(0, topTipView.getMeasuredHeight() + ResolutionUtils.dip2Px(30), ResolutionUtils.dip2Px(15), 0);
        addView(topTipView, tipParams);
        addView(joinBtnLayout, joinParams);

        initMineUser();
        initOtherUser();
        // Both avatars must sit directly in a ConstraintLayout in the inflated layout, otherwise
        // these casts fail.
        ConstraintLayout.LayoutParams otherLp = (ConstraintLayout.LayoutParams) otherAvatar.getLayoutParams();
        ConstraintLayout.LayoutParams mineLp = (ConstraintLayout.LayoutParams) mineAvatar.getLayoutParams();
        if (goldGame) {
            // Loads the decorative avatar background asynchronously; gameAvatarImage stays hidden
            // unless a non-empty path decodes to a non-null bitmap.
            DyResLoader.INSTANCE.getResFilePath(GameResources.GAME_RESULT_AVATAR, new IDRCallback() {
                @Override
                public void onFailed(@NotNull String msg) {
                    MLog.error("GameResultLandPager", msg, new Object[0]);
                }

                @Override
                public void onSucceed(@NotNull String path) {
                    if (FP.empty(path)) {
                        return;
                    }
                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(path, ImageConfig.fullImageConfig(), false);
                    if (bitmap == null) {
                        MLog.info("GameResultLandPager", "DyResLoader.game_result_avatar bitmap is null", new Object[0]);
                        return;
                    }
                    gameAvatarImage.setImageBitmap(bitmap);
                    gameAvatarImage.setVisibility(VISIBLE);
                }
            });
            // A solid background color is set immediately so the screen is coloured even if the
            // background image below fails to load; a successful load replaces it with the bitmap.
            contentView.setBackgroundColor(ResourceUtils.getColor(R.color.color_coins_game_bg));
            DyResLoader.INSTANCE.getResFilePath(DR.bg_game_coins_result_land, new IDRCallback() {
                @Override
                public void onFailed(@NotNull String msg) {
                    MLog.error("GameResultLandPager", msg, new Object[0]);
                }

                @Override
                public void onSucceed(@NotNull String path) {
                    if (FP.empty(path)) {
                        return;
                    }
                    Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(path, ImageConfig.fullImageConfig(), false);
                    if (bitmap == null) {
                        MLog.info("GameResultLandPager", "DyResLoader.bg_game_coins_result_land bitmap is null", new Object[0]);
                        return;
                    }
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    contentView.setBackgroundDrawable(drawable);
                }
            });
            pkIcon.setVisibility(VISIBLE);
            scoreText.setVisibility(GONE);
            changeOpButton.setText(ResourceUtils.getString(R.string.btn_game_result_match_other));
            // The vertical bias is 128dp divided by the shorter screen side: if 128dp is 384px and
            // the screen is 2340x1080px in either orientation, the bias is 384/1080 ≈ 0.356 for
            // both avatars.
            float bottomHeight = ResolutionUtils.dip2Px(128);
            int avatarWidth = ResolutionUtils.dip2Px(66);
            float height = ResolutionUtils.getScreenHeight(context);
            float width = ResolutionUtils.getScreenWidth(context);
            float verticalBias = 0.f;
            if (height > width) {
                verticalBias = bottomHeight / width;
            } else {
                verticalBias = bottomHeight / height;
            }
            mineLp.verticalBias = verticalBias;
            otherLp.verticalBias = verticalBias;
            // A 50dp margin on the inner side of each avatar (right of mine, left of the
            // opponent's) pushes the two apart around the centre.
            int marginLeftRight = ResolutionUtils.dip2Px(50);
            mineLp.rightMargin = marginLeftRight;
            otherLp.leftMargin = marginLeftRight;
            mineAvatar.setLayoutParams(mineLp);
            otherAvatar.setLayoutParams(otherLp);
            // Both avatars get the same 66dp frame width in the coin layout.
            otherAvatar.setFrameWidthAndHeight(avatarWidth, 0);
            mineAvatar.setFrameWidthAndHeight(avatarWidth, 0);
            // Editing the stub's params before inflation matters because ViewStub hands its layout
            // params to the inflated view, so the streak area inflated later by ensureStreakArea
            // appears 30dp from the top.
            ViewStub streakWinAreaStub = (ViewStub) findViewById(R.id.viewstub_streak_win_area);
            FrameLayout.LayoutParams streakLp = (FrameLayout.LayoutParams) streakWinAreaStub.getLayoutParams();
            streakLp.topMargin = ResolutionUtils.dip2Px(30);
            streakWinAreaStub.setLayoutParams(streakLp);
            controller.reportTap("change_match_but_show");
        } else {
            // Regular layout: the user block is centred between an 80dp top band and the bottom
            // button bar's current Y, i.e. topMargin = (y − 80dp)/2 + 80dp; with y = 900px and
            // 80dp = 240px that gives 570px.
            float view = contentView.findViewById(R.id.ll_operation_bottom).getY();
            view -= ResolutionUtils.dip2Px(80);
            int topMargin = (int) ((view / 2F) + ResolutionUtils.dip2Px(80));
            FrameLayout.LayoutParams userLp = (FrameLayout.LayoutParams) userLayout.getLayoutParams();
            userLp.topMargin = topMargin;
            userLayout.setLayoutParams(userLp);
        }

// ----对方退出后显示的气泡
        View leaveTipView = LayoutInflater.from(context).inflate(R.layout.game_result_user_leave_tip_land_layout, null);
        leaveTipLayout = leaveTipView.findViewById(R.id.user_leave_tip_layout);
        leaveTipText = leaveTipView.findViewById(R.id.user_leave_tip_text);
        leaveTipPopup = new BubblePopupWindow(leaveTipView, leaveTipLayout);
        leaveTipPopup.setCancelOnTouch(false);
        leaveTipPopup.setCancelOnTouchOutside(false);
        leaveTipPopup.setClippingEnabled(false); //节点超越范围可以显示

// ---监听头像框类型变化绑定KVO
        Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(), this, "onMyHeadFrameTypeUpdate");


        // Preloads the like-success SVGA into its view; both callbacks deliberately do nothing, so
        // a load failure is silent.
        DyResLoader.INSTANCE.loadSvga(likeSuccessSvga, GameResources.LIKE_SUCCESS_SVGA, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {

            }

            @Override
            public void onFailed(Exception e) {

            }
        });

    }

    /**
     * Navigation to the coin mall is sent as a dispatcher message rather than handled by the
     * controller.
     */
    private void gotoCoinsMall() {
        MsgDispatcher.getInstance().sendMessage(GameBaseMsgDef.CallOutSide.MSG_GOTO_COINS_MALL);
    }

    /**
     * Called through the KVO binding when the current user's head frame type changes; the value is
     * cast to int, mapped by the controller to a frame and applied to the own avatar, and ignored
     * if the avatar was not found yet.
     */
    @KvoMethodAnnotation(name = "headFrameType", sourceClass = HeadFrameType.class)
    public void onMyHeadFrameTypeUpdate(KvoEventIntent event) {
        if (null != mineAvatar) {
            int headFrameType = (int) ((HeadFrameType) (event.source())).headFrameType;
            mineAvatar.setHeadFrame(controller.getHeadFrame(headFrameType));
        }
    }

    /**
     * The opponent block reuses the same child ids as the own block (tv_user_name, img_avtor,
     * layout_coins...), so lookups are scoped to otherLayout to get the right instances.
     */
    private void initOtherUser() {
        if (contentView != null) {
            otherLayout = contentView.findViewById(R.id.layout_other);
            otherNameText = otherLayout.findViewById(R.id.tv_user_name);
            otherAvatar = otherLayout.findViewById(R.id.img_avtor);
            likeButton = otherLayout.findViewById(R.id.iv_btn_like);
            likeButton.setVisibility(VISIBLE);
            otherCoinsText = otherLayout.findViewById(R.id.tv_coins_num);
            otherRing = otherLayout.findViewById(R.id.iv_ring);
            otherCoinsLayout = otherLayout.findViewById(R.id.layout_coins);
            otherCrown = otherLayout.findViewById(R.id.iv_crown);
            // leftText is resolved from the whole content view, not the opponent block, and is
            // only set here.
            leftText = contentView.findViewById(R.id.tv_left);
            otherCoinsText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            otherEmotionView = otherLayout.findViewById(R.id.right_emotion);
            likeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.onLikeClick();
                }
            });
            // The click reads the UserInfoBean tag set in setUserInfo; before that the tag is not
            // a UserInfoBean and a tap does nothing.
            otherAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        Object tag = otherAvatar.getTag();
                        if (tag instanceof UserInfoBean) {
                            controller.onAvatarClick(((UserInfoBean) tag).getUid());
                        }
                    }
                }
            });
            expandTouchArea(likeButton);
        }
    }

    /**
     * Resolves the own-side views scoped to mineLayout for the same shared-id reason as
     * initOtherUser, and wires the coin counter to open the coin mall and send an analytics event.
     */
    private void initMineUser() {
        if (contentView != null) {
            mineLayout = contentView.findViewById(R.id.layout_mine);
            mineNameText = mineLayout.findViewById(R.id.tv_user_name);
            mineAvatar = mineLayout.findViewById(R.id.img_avtor);
            mineEmotionView = mineLayout.findViewById(R.id.left_emotion);
            mineCoinsChangeText = mineLayout.findViewById(R.id.tv_coins_change_num);
            mineCoinsText = mineLayout.findViewById(R.id.tv_coins_num);
            mineCrown = mineLayout.findViewById(R.id.iv_crown);
            mineRing = mineLayout.findViewById(R.id.iv_ring);
            coinLimitLayout = mineLayout.findViewById(R.id.layout_coin_limit);
            coinLimitText = mineLayout.findViewById(R.id.tv_limit);
            mineCoinsLayout = mineLayout.findViewById(R.id.layout_coins);
            mineCoinsChangeText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            mineCoinsText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            mineCoinsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCoinsMall();
                    HiidoStatis.reportEvent(HiidoEvent.obtain()
                            .eventId("20023779")
                            .put("function_id", "my_cions_click"));

                }
            });
        }
    }

    /**
     * Caps a text view's width from the space right of the opponent avatar: parent width − avatar
     * right − 50dp − (64dp when show is true, else 10px). With parent 1920px, avatar right 1100px
     * and 3x density: 1920 − 1100 − 150 − 192 = 478px, or 660px without the image offset; it runs
     * in a posted Runnable so the widths come from a laid-out view.
     */
    private void setNameMaxWidth(final TextView view, final boolean show, long delayMillis) {
        if (otherAvatar == null || view == null) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) otherAvatar.getParent();
                int scaleMargin = ResolutionUtils.dip2Px(50);
                int maxWidth = parent.getWidth() - otherAvatar.getRight() - scaleMargin;
                int offetX = show ? ResolutionUtils.dip2Px(64) : 10;
                view.setMaxWidth(maxWidth - offetX);
            }
        }, delayMillis);
    }

    @Override
    public void attachTo(ViewGroup container) {
        container.addView(this);
    }


    @Override
    public void setScore(int myScore, int otherScore) {
        // Formats as "my : other", e.g. 3 and 1 become "3 : 1".
        scoreText.setText(String.valueOf(myScore) + " : " + String.valueOf(otherScore));
    }

    /**
     * Only ever makes the change-opponent button visible (practice, or a game that came from
     * matching); it never hides it and starts no animation.
     */
    @Override
    public void createSlideAnimation(int from) {
        if (controller.isPractice()) {
            changeOpButton.setVisibility(View.VISIBLE);
        } else {
            if (from == IGameService.GAME_FROM.FROM_MATCH.value()) {
                changeOpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Disabling swaps both buttons to the disabled background; enabling does not restore a
     * background, which is left to updateInviteStatus.
     */
    @Override
    public void setJoinEnabled(boolean enable) {
        joinButton.setEnabled(enable);
        joinTmpButton.setEnabled(enable);
        if (!enable) {
            joinButton.setBackgroundResource(R.drawable.shape_bg_btn_play_again_disable);
            joinTmpButton.setBackgroundResource(R.drawable.shape_bg_btn_play_again_disable);
        }
    }


    @Override
    public void showDelayedTips() {
        // Plays the delayed-result SVGA 300ms later on the main thread.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showResultSvga(GameResources.DELAYED_RESULT_SVGA, true);
            }
        }, 300L);
    }

    @Override
    public View getAnchorView() {
        return likeButton;
    }

    @Override
    public void setChangeOpHidden(boolean hidden) {
        changeOpButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setLeftTextVisible(boolean visible) {
        leftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null side is skipped and keeps whatever it showed before; the own avatar thumbnail is
     * requested at 66dp in pixels while the opponent's uses the value 75 directly, and each avatar
     * stores its bean as a tag for the click handler.
     */
    @Override
    public void setUserInfo(UserInfoBean meInfo, UserInfoBean otherInfo) {
        if (meInfo != null) {
            mineNameText.setText(meInfo.getNick());
            ImageLoader.loadImage(mineAvatar.getCircleImageView(), meInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(ResolutionUtils.dip2Px(66)),
                    AvatarUtils.getDefaultAvatar(meInfo.getSex()));
            mineAvatar.setTag(meInfo);
        }
        if (otherInfo != null) {
            otherUid = otherInfo.getUid();
            otherNameText.setText(otherInfo.getNick());
            ImageLoader.loadImage(otherAvatar.getCircleImageView(), otherInfo.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
                    AvatarUtils.getDefaultAvatar(otherInfo.getSex()));
            otherAvatar.setTag(otherInfo);
        }
    }

    @Override
    public void updatePlayers(UserInfoKS mineUser, UserInfoKS mineFrom, final UserInfoKS info, UserInfoKS otherFrom) {


    }

    @Override
    public void disablePlayAgain() {
        if (joinButton != null) {
            joinButton.setEnabled(false);
        }
    }

    /**
     * Hides both background views first, then picks one rendering per result: coin banner with
     * crown and rings in gold games, the result SVGA when SVG is enabled, or a static drawable
     * otherwise. The streak text uses controller.getStreakCount(), while the streakCount argument
     * only reaches the delayed SVGA tasks; skipAnim suppresses the streak area entirely.
     */
    @Override
    public void showResult(final GameDef.GameResult myself, boolean skipAnim, int streakCount) {
        int steakWinCount = controller.getStreakCount();
        backSvga.setVisibility(GONE);
        backImage.setVisibility(GONE);

        if (myself == GameDef.GameResult.GAME_WIN) {
            if (goldGame) {
                backImage.setVisibility(VISIBLE);
                mineCrown.setVisibility(VISIBLE);
                mineRing.setVisibility(VISIBLE);
                mineRing.setBackgroundResource(R.drawable.game_result_win);
                otherRing.setBackgroundResource(R.drawable.game_result_lose);
                otherRing.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_result_record_banner_win);
            } else if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(View.VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.WIN_SVGA, new LandPagerWinBackSvgaCallback(this));
                // The streak/registration SVGA task for a win runs 1000ms after the background
                // starts loading.
                YYTaskExecutor.postToMainThread(new LandPagerNewRegisterWinSvgaTask(this, skipAnim, streakCount), 1000L);
            } else {
                backImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_win);
            }

            // Winning shows the streak once the controller count is at least 1 and displays count
            // + 1, e.g. a stored count of 2 shows "3".
            if (steakWinCount >= 1 && !skipAnim) {
                ensureStreakArea();
                streakHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_win_bk);
                streakCountText.setVisibility(View.VISIBLE);
                streakCountText.setText(String.valueOf(steakWinCount + 1));
                streakText.setText(R.string.winning_streak);
            }
        } else if (myself == GameDef.GameResult.GAME_LOSE) {
            if (goldGame) {
                backImage.setVisibility(VISIBLE);
                otherCrown.setVisibility(VISIBLE);
                otherRing.setVisibility(VISIBLE);
                otherRing.setBackgroundResource(R.drawable.game_result_win);
                mineRing.setBackgroundResource(R.drawable.game_result_lose);
                mineRing.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_result_record_banner_lose);
            } else if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(View.VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.LOSE_SVGA, new LandPagerLoseBackSvgaCallback(this));
                postStreakAnim(skipAnim, streakCount);
            } else {
                backImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_lose);
            }
            // A loss needs a count above 1 and shows only the losing-streak label, with the number
            // hidden.
            if (steakWinCount > 1 && !skipAnim) {
                ensureStreakArea();
                streakHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_lose_bk);
                streakCountText.setVisibility(View.GONE);
                streakText.setText(R.string.losing_streak);
            }
        } else if (myself == GameDef.GameResult.GAME_DRAW) {
            if (!MLog.isLogLevelAboveDebug()) MLog.debug("GameResultLandPager", "GAME_DRAW" + String.valueOf(AccountUtil.getUid()), new Object[0]);
            if (goldGame) {
                backImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_result_record_banner_tie);
            } else if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(View.VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.TIE_SVGA, new LandPagerTieBackSvgaCallback(this));
                postStreakAnim(skipAnim, streakCount);
            } else {
                backImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_tie);
            }
            // A draw uses the same rule and the same losing-streak look as a loss.
            if (!skipAnim && steakWinCount > 1) {
                ensureStreakArea();
                streakHelper.markShowTime();
                streakArea.setBackgroundResource(R.drawable.streak_lose_bk);
                streakCountText.setVisibility(View.GONE);
                streakText.setText(R.string.losing_streak);
            }
        }
    }

    /**
     * Shared by the lose and draw paths: runs the post-result SVGA task 1000ms later on the main
     * thread.
     */
    private void postStreakAnim(final boolean skipAnim, final int steakWinCount) {
        YYTaskExecutor.postToMainThread(new LandPagerNewRegisterLoseSvgaTask(this, skipAnim, steakWinCount), 1000L);
    }

    /**
     * Inflates the streak stub only once; after that streakArea is non-null and the stub lookup is
     * skipped. coinTipsText and the two streak text views are resolved at the same time.
     */
    private void ensureStreakArea() {
        if (streakArea == null) {
            ViewStub streakWinAreaStub = (ViewStub) findViewById(R.id.viewstub_streak_win_area);
            if (streakWinAreaStub != null) {
                streakArea = streakWinAreaStub.inflate().findViewById(R.id.streak_win_area);
                coinTipsText = contentView.findViewById(R.id.tv_coin_tips);
                streakCountText = streakArea.findViewById(R.id.streak_count);
                streakText = streakArea.findViewById(R.id.streak_text);
            }
        }
    }

    /**
     * Exit window fades out while growing to 1.2x; the enter window fades in while top items slide
     * down from −160dp and bottom items slide up from +160dp (480px at 3x density). All run 240ms
     * with a decelerate interpolator, staggered by 0, 60 or 120ms.
     */
    @Override
    public AnimatorSet getEnterAnimator(AbstractWindow enterWindow, final AbstractWindow exitWindow) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator a1 = ObjectAnimator.ofFloat(exitWindow, "alpha", 1f, 0);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(exitWindow, "scaleY", 1.0f, 1.2f);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(exitWindow, "scaleX", 1.0f, 1.2f);
        View joinLayout = contentView.findViewById(R.id.btn_join_layout);
        ObjectAnimator i1 = ObjectAnimator.ofFloat(enterWindow, "alpha", 0, 1f);
        float offsetY = 160 * getContext().getResources().getDisplayMetrics().density;
        ObjectAnimator i2 = ObjectAnimator.ofFloat(backSvga, "translationY", -offsetY, 0);
        ObjectAnimator i3 = ObjectAnimator.ofFloat(streakArea, "translationY", -offsetY, 0);
        ObjectAnimator i4 = ObjectAnimator.ofFloat(userLayout, "translationY", -offsetY, 0);
        ObjectAnimator i5 = ObjectAnimator.ofFloat(joinLayout, "translationY", offsetY, 0);
        ObjectAnimator i6 = ObjectAnimator.ofFloat(changeOpButton, "translationY", offsetY, 0);
        ObjectAnimator i7 = ObjectAnimator.ofFloat(joinBtnLayout, "translationY", offsetY, 0);

        int showDuration = 240;
        int showDelay = 60;
        a1.setDuration(showDuration);
        a2.setDuration(showDuration);
        a3.setDuration(showDuration);
        i1.setDuration(showDuration);
        i2.setDuration(showDuration).setStartDelay(showDelay * 2);
        i3.setDuration(showDuration).setStartDelay(showDelay);
        i4.setDuration(showDuration);
        i5.setDuration(showDuration);
        i6.setDuration(showDuration).setStartDelay(showDelay);
        i7.setDuration(showDuration).setStartDelay(showDelay * 2);
        // Exactly the four views whose animators have a start delay are pre-offset here, so they
        // do not flash at their final position during the delay; userLayout and joinLayout start
        // at once and need no preset.
        if (backSvga != null) {
            backSvga.setTranslationY(-offsetY);
        }
        if (streakArea != null) {
            streakArea.setTranslationY(-offsetY);
        }
        if (changeOpButton != null) {
            changeOpButton.setTranslationY(offsetY);
        }
        if (joinBtnLayout != null) {
            joinBtnLayout.setTranslationY(offsetY);
        }
        set.setInterpolator(new DecelerateInterpolator());
        set.play(a1).with(a2).with(a3).with(i1).with(i4).with(i5).with(i3).with(i6).with(i2).with(i7);
        return set;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Practice mode uses 18sp labels, the "play with real people" join text and the practice-again
     * text on the change button.
     */
    @Override
    public void setPracticeButtons() {
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
        joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
        changeOpButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));
    }

    /**
     * Only one or two messages are rendered; an empty or null list returns before anything
     * changes, while a larger list still closes any bubble and leave-tip popup but shows nothing.
     */
    @Override
    public void showEmojiMessages(LinkedList<GameResultMsgBean> emojiMessages) {
        if (emojiMessages == null || emojiMessages.size() <= 0) {
            return;
        }
        // Closes the bubble and the leave-tip popup first so neither overlaps the incoming
        // message.
        dismissBubble();
        initViews();
        if (emojiMessages.size() == 1) {
            GameResultMsgBean message = emojiMessages.get(0);
            if (message != null) {
                setNameMaxWidth(messageText1, !TextUtils.isEmpty(message.d()), 0);
                // When d() is empty the text goes through EmojiManager's expression conversion;
                // otherwise c() is shown as is and messageImage1 is loaded from d().
                if (TextUtils.isEmpty(message.d())) {
                    messageText1.setText(EmojiManager.INSTANCE.getExpressionString(message.c().toString()));
                } else {
                    messageText1.setText(message.c());
                }
                animateMessageLayout1();
                messageLayout1.setVisibility(View.VISIBLE);
                messageLayout2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(message.d())) {
                    messageImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(messageImage1, message.d());
                } else {
                    messageImage1.setVisibility(View.GONE);
                }
            }
        } else if (emojiMessages.size() == 2) {
            // With two messages the first list entry fills slot 2 and the second fills slot 1;
            // slot 1 pops in and slot 2 then slides down and fades.
            GameResultMsgBean message = emojiMessages.get(0);
            if (message != null) {
                setNameMaxWidth(messageText2, !TextUtils.isEmpty(message.d()), 0);
                if (TextUtils.isEmpty(message.d())) {
                    messageText2.setText(EmojiManager.INSTANCE.getExpressionString(message.c().toString()));
                } else {
                    messageText2.setText(message.c());
                }
                if (!TextUtils.isEmpty(message.d())) {
                    messageImage2.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(messageImage2, message.d());
                } else {
                    messageImage2.setVisibility(View.GONE);
                }
            }

            message = emojiMessages.get(1);
            if (message != null) {
                setNameMaxWidth(messageText1, !TextUtils.isEmpty(message.d()), 0);
                if (TextUtils.isEmpty(message.d())) {
                    messageText1.setText(EmojiManager.INSTANCE.getExpressionString(message.c().toString()));
                } else {
                    messageText1.setText(message.c());
                }
                if (!TextUtils.isEmpty(message.d())) {
                    messageImage1.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(messageImage1, message.d());
                } else {
                    messageImage1.setVisibility(View.GONE);
                }
            }
            animateMessageLayout1();
            animateMessageLayout2();
            messageLayout1.setVisibility(View.VISIBLE);
            messageLayout2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null returns without change; the container becomes visible for any other list, but only
     * sizes 1 and 2 fill text. In coin games the coin-limit notice is hidden first.
     */
    @Override
    public void showMineMessages(LinkedList<GameResultMsgBean> messages) {
        if (messages == null) {
            return;
        }
        if (goldGame) {
            coinLimitLayout.setVisibility(GONE);
        }
        mineImContainer.setVisibility(VISIBLE);
        if (messages.size() == 1) {
            mineIm2Layout.setVisibility(View.GONE);
            GameResultMsgBean message = messages.get(0);
            mineIm1Text.setText(message.c());
            animateMessageLayout1();
            mineIm1Layout.setVisibility(View.VISIBLE);
        } else if (messages.size() == 2) {
            // With two messages the second entry goes to the first row and the first entry to the
            // second row.
            GameResultMsgBean message2 = messages.get(1);
            mineIm1Text.setText(message2.c());
            mineIm2Text.setText(messages.get(0).c());
            mineIm1Layout.setVisibility(View.VISIBLE);
            mineIm2Layout.setVisibility(View.VISIBLE);
            animateMessageLayout1();
            animateMessageLayout2();
        }
    }

    /**
     * True hides the own message container; false hides the two opponent message rows and does not
     * reveal the own container.
     */
    @Override
    public void setMineMessageHidden(boolean hidden) {
        if (hidden) {
            mineImContainer.setVisibility(GONE);
        } else {
            messageLayout1.setVisibility(View.GONE);
            messageLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * 动画显示另一个表情
     */
    private void animateMessageLayout2() {
        // Posted so messageLayout1 has a measured height; the row slides down by that height, or
        // by 40dp when the height is still 0 or messageImage2 is hidden, and fades to 0.3 over
        // 300ms. Example: a 150px first row moves the second row 150px.
        messageLayout1.post(new Runnable() {
            @Override
            public void run() {
                int translationY = messageLayout1.getHeight() > 0 ? messageLayout1.getHeight() : ResolutionUtils.dip2Px(40);
                if (messageImage2.getVisibility() == View.GONE) {
                    translationY = ResolutionUtils.dip2Px(40);
                }
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(messageLayout2, "translationY", 0f, translationY);
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(messageLayout2, "alpha", 1.0f, 0.3f);
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.playTogether(translationAnimator, alphaAnimator);
                set.start();
            }
        });
    }

    /**
     * 动画显示表情
     */
    private void animateMessageLayout1() {
        // Pops the first row from nothing to 1.3x and back to 1x over 500ms.
        ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(messageLayout1, "scaleX", 0.0F, 1.3F, 1.0F);
        ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(messageLayout1, "scaleY", 0.0F, 1.3F, 1.0F);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.playTogether(scaleAnimatorX, scaleAnimatorY);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();
    }

    @Override
    public void showEmotion(EmojiBean emojiBean, int creatorIndex) {
        //显示表情
        if (creatorIndex == 0) {
            if (mineEmotionView != null) {
                mineEmotionView.addEmotion(emojiBean);
            }
        } else {
            if (otherEmotionView != null) {
                otherEmotionView.addEmotion(emojiBean);
            }
        }
    }

    @Override
    public void onBarrage(BarrageInfo barrage) {

    }

    /**
     * Always re-enables join first, so every status except WAIT_OPPOENT leaves it clickable;
     * practice mode replaces the labels and returns before any status handling.
     */
    @Override
    public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
        joinButton.setEnabled(true);
        if (controller.isPractice()) {
            setPracticeButtons();
            return;
        }
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // JOIN_GAME cross-fades: the temporary button fades and grows in while the real one fades
        // and shrinks over 150ms, then the real button takes the join text and green background,
        // is reset to full scale and alpha, and the temporary one is hidden.
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
            joinTmpButton.setText(ResourceUtils.getString(R.string.joingame));
            joinTmpButton.setBackgroundResource(R.drawable.green_round_3);
            joinTmpButton.setVisibility(View.VISIBLE);

            ObjectAnimator aplaTmp = ObjectAnimator.ofFloat(joinTmpButton, "alpha", 0f, 1f);
            ObjectAnimator alpla = ObjectAnimator.ofFloat(joinButton, "alpha", 1f, 0f);

            ObjectAnimator scaleYTemp = ObjectAnimator.ofFloat(joinTmpButton, "scaleY", 0.8f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(joinButton, "scaleY", 1f, 0.8f);

            ObjectAnimator scaleTempX = ObjectAnimator.ofFloat(joinTmpButton, "scaleX", 0.8f, 1f);
            ObjectAnimator scaleXY = ObjectAnimator.ofFloat(joinButton, "scaleX", 1f, 0.8f);

            AnimatorSet animSet = new AnimatorSet();
            animSet.play(aplaTmp).with(alpla).with(scaleYTemp).with(scaleY).with(scaleTempX).with(scaleXY);
            animSet.setDuration(150);
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    joinButton.setText(ResourceUtils.getString(R.string.joingame));
                    joinButton.setBackgroundResource(R.drawable.green_round_3);
                    joinButton.setScaleX(1);
                    joinButton.setScaleY(1);
                    joinButton.setAlpha(1);

                    joinTmpButton.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animSet.start();

        } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
            if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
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

    /**
     * Only JOIN_OTHER_GAME returns styled text: the "play another" label in white followed by the
     * game name in yellow, built as HTML; PLAY_AGAIN and unmatched statuses return null.
     */
    @Override
    public CharSequence getInviteStatusText(GameDef.PKGameInviteStatus status, String gameName) {
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
            return ResourceUtils.getString(R.string.letplayagain);
        } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
            String format = "<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother) + "</font> " +
                    "<font color=\"#fff000\">" + gameName + "</font>";
            return Html.fromHtml(format);
        } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
            return null;
        } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
            return ResourceUtils.getString(R.string.ready);
        }
        return null;
    }

    /**
     * The isPlay flag is not read; any call dismisses the leave-tip popup and plays the play-again
     * SVGA.
     */
    @Override
    public void onPlayAgainState(boolean isPlay) {
        // 匹配再来一局时出现的svg动画
        this.initViews();
        showResultSvga(GameResources.PLAY_AGAIN_SVGA, false);
    }

    /**
     * The like animation starts only once its SVGA has loaded; a failed load leaves it idle.
     */
    @Override
    public void loadLikeAnim() {
        DyResLoader.INSTANCE.loadSvga(likeSvga, GameResources.LIKE_SVGA, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                startLikeAnim();
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * A tap on the playing like animation stops it and hides it; nothing here shows it again.
     */
    public void startLikeAnim() {
        if (likeSvga != null) {
            likeSvga.startAnimation();
            likeSvga.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeSvga.stopAnimation();
                    likeSvga.setVisibility(View.GONE);
                }
            });
        }
    }

    /***
     * 扩展view可触摸范围
     */
    private void expandTouchArea(final View target) {
        View parentView = (View) target.getParent();
        parentView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                target.setEnabled(true);
                target.getHitRect(bounds);
                bounds.top = target.getTop() + ResolutionUtils.dip2Px(20);
                bounds.bottom = target.getBottom() + ResolutionUtils.dip2Px(20);
                bounds.left = target.getLeft() + ResolutionUtils.dip2Px(20);
                bounds.right = target.getRight() + ResolutionUtils.dip2Px(20);
                TouchDelegate touchDelegate = new TouchDelegate(bounds, target);
                if (View.class.isInstance(target.getParent())) {
                    ((View) target.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });

    }

    /**
     * Coin games never show the like-button bubble.
     */
    @Override
    public void onShowTipsIfNeeded() {
        if (goldGame) {
            return;
        }
        showBubbleAt(likeButton);
    }

    @Override
    public void onEmptyIndex(int index) {

    }

    /**
     * Returns early for empty tips, missing popup views, a blocking state or an unknown tip key;
     * otherwise one of two wordings is chosen at random and the bubble is pointed at the opponent
     * avatar one second later.
     */
    @Override
    public void showTips(String tips) {
        if (StringUtils.isEmpty(tips)) {
            return;
        }
        if (leaveTipPopup == null || leaveTipText == null) {
            return;
        }
        if (canShowTips()) {
            return;
        }
        if (random == null) {
            random = new Random();
        }
        final String text = getTipsText(tips, random.nextInt(2));
        if (StringUtils.isEmpty(text)) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                leaveTipLayout.setVisibility(VISIBLE);
                leaveTipText.setText(text);
                RelativePos relativePos = new RelativePos(2, 0);
                leaveTipPopup.showArrowTo(otherAvatar, relativePos, 10, 0);
            }
        }, 1000L);
    }

    //显示文字输入框描述不能同时显示气泡
    private boolean canShowTips() {
        return (messageLayout2 != null && messageLayout2.getVisibility() == View.VISIBLE) || isBubbleShowing();
    }

    /**
     * "force_exit" and "escape" each map to two wordings chosen by position 0 or any other value;
     * any other key yields an empty string, which showTips treats as nothing to show.
     */
    private String getTipsText(String tips, int position) {
        String text = "";
        if ("force_exit".equals(tips)) {
            if (position == 0) {
                text = ResourceUtils.getString(R.string.short_tips_game_exit_by_initiative_one);
            } else {
                text = ResourceUtils.getString(R.string.short_tips_game_exit_by_initiative_two);
            }
        } else if ("escape".equals(tips)) {
            if (position == 0) {
                text = ResourceUtils.getString(R.string.short_tips_game_exit_by_passive_one);
            } else {
                text = ResourceUtils.getString(R.string.short_tips_game_exit_by_passive_two);
            }
        }
        return text;
    }

    /**
     * Public no-argument overload that only closes the leave-tip popup; it is unrelated to the
     * private initViews(Context) that builds the screen.
     */
    public void initViews() {
        if (leaveTipPopup != null && leaveTipPopup.isShowing()) {
            leaveTipPopup.dismiss();
        }
    }

    @Override
    public void onCooperationRank(GameCooperationRank rankInfo) {

    }

    /**
     * Assigned in initOtherUser; setLeftTextVisible relies on that having run.
     */
    private YYTextView leftText;

    /**
     * Closes both the generic bubble and the leave-tip popup.
     */
    @Override
    public void dismissLeaveTip() {
        dismissBubble();
        if (leaveTipPopup != null) {
            leaveTipPopup.dismiss();
        }
    }

    @Override
    public void onEmptyCount(int counts) {

    }

    /**
     * Reveals the highlight ring, then animateAfterMeasure animates it together with the join
     * button.
     */
    @Override
    public void showLightAndJoin() {
        if (lightImage != null) {
            lightImage.setVisibility(View.VISIBLE);
        }
        animateAfterMeasure(joinButton, lightImage);
    }

    @Override
    public void onWaitOpponent() {
        cancelAnimation();
    }

    /**
     * After 500ms, a non-empty random play-again text replaces the join label, marks
     * playAgainTipsShown so the next tap is reported, and starts the highlight; an empty text
     * changes nothing.
     */
    @Override
    public void showPlayAgainTips() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                //获取再玩一局的随机文案
                String text = GameResultTipsManager.Instance.getPlayAgainTips();
                if (!TextUtils.isEmpty(text)) {
                    if (joinButton != null) {
                        playAgainTipsShown = true;
                        joinButton.setText(text);
                        showLightAndJoin();
                    }

                }
            }
        }, 500L); //延迟显示，这里有个高亮的光圈动画
    }

    /**
     * Shows final balances at once, then the signed change (e.g. +30, or −20 in the muted color).
     * A zero change only checks the limit notice and stops; otherwise the coins SVGA is mirrored
     * for a loss and loaded with a callback carrying the tips and result.
     */
    @Override
    public void showCoinResult(String tips, GameCoinResult result) {
        MLog.info("GameResultLandPager", "showCoinResult", new Object[0]);
        if (result == null) {
            return;
        }
        // Makes sure the streak stub is inflated so coinTipsText is resolved before the coin
        // callback runs.
        ensureStreakArea();
        mineCoinsLayout.setVisibility(VISIBLE);
        otherCoinsLayout.setVisibility(VISIBLE);
        mineCoinsText.setText(String.valueOf(result.getCurrentCoins()));
        if (result.getOthers() != null && result.getOthers().get(otherUid) != null) {
            int otherBalance = FP.orInt(result.getOthers().get(otherUid).balance);
            otherCoinsText.setText(String.valueOf(otherBalance));
        }
        if (result.getChangeCoins() != 0) {
            String changeCoins = String.valueOf(result.getChangeCoins());
            if (result.getChangeCoins() < 0) {
                mineCoinsChangeText.setTextColor(ResourceUtils.getColor(R.color.font_black_op_26));
            } else {
                changeCoins = "+" + changeCoins;
            }
            mineCoinsChangeText.setVisibility(VISIBLE);
            mineCoinsChangeText.setText(changeCoins);
        }
        if (result.getChangeCoins() == 0) {
            showCoinLimit(tips);
            return;
        }
        if (result.getChangeCoins() < 0) {
            coinsSvga.setRotationY(180F);
        }
        DyResLoader.INSTANCE.loadSvga(coinsSvga, GameResources.COINS_SVGA, new LandPagerCoinPoolSvgaCallback(this, tips, result));
    }

    @Override
    public void onNoop() {

    }

    /**
     * Counts the own balance up or down from current − change to current, and the opponent's from
     * balance + change to balance, as if the opponent moved by the opposite amount. Example:
     * current 120, change +20 gives 100→120; opponent balance 80 gives 100→80.
     */
    private void animateCoins(GameCoinResult result) {
        int oldCoins = (int) (result.getCurrentCoins() - result.getChangeCoins());
        int newCoins = (int) result.getCurrentCoins();
        animateNumber(mineCoinsText, oldCoins, newCoins, true);
        if (result.getOthers() != null && result.getOthers().get(otherUid) != null) {
            int otherBalance = result.getOthers().get(otherUid).balance.intValue();
            oldCoins = (int) (otherBalance + result.getChangeCoins());
            animateNumber(otherCoinsText, oldCoins, otherBalance, false);
        }
    }

    /**
     * Applies the controller's frame for the given type to the opponent avatar; the own avatar is
     * updated through KVO instead.
     */
    @Override
    public void setHeadFrame(int headFrameType) {
        if (null != otherAvatar) {
            otherAvatar.setHeadFrame(controller.getHeadFrame(headFrameType));
        }
    }

    /**
     * Writes each intermediate int into the view over one second; when changeGamecoin is true the
     * final text is replaced by the coin service's gameCoinCount, so the label ends on the service
     * value even if it differs from end.
     */
    public void animateNumber(final YYTextView view, int start, int end, final boolean changeGamecoin) {
        if (view == null) {
            return;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(1000);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (changeGamecoin) {
                    long currentCoins = (ServiceManagerProxy.getServiceManager()
                            .getService(ICoinsService.class)).coinStateData().gameCoinCount;
                    view.setText(String.valueOf(currentCoins));
                }
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    /**
     * Slides the change label up by dipOffset over 200ms, then hides it and shows the limit notice
     * if the tips call for it.
     */
    public void fadeOutCoinsChange(final String tips) {
        ObjectAnimator animator = createTranslateAnimator(mineCoinsChangeText, dipOffset);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mineCoinsChangeText.setVisibility(GONE);
                showCoinLimit(tips);
            }
        });
        animator.setDuration(200).start();
    }

    @NonNull
    private ObjectAnimator createTranslateAnimator(View coinChange, int offset) {
        // Given one value, the animator runs from the view's current translationY to −offset, so
        // the label moves up by offset pixels.
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0 - offset);
        return ObjectAnimator.ofPropertyValuesHolder(coinChange, y);
    }

    /**
     * Shows the limit notice only when tips exactly equals the up-to-limit string; null or any
     * other text leaves the notice as it is.
     */
    public void showCoinLimit(String tips) {
        if (ResourceUtils.getString(R.string.tips_up_to_limit).equals(tips)) {
            coinLimitLayout.setVisibility(VISIBLE);
            coinLimitText.setText(tips);
        }
    }

    @Override
    public void hideChangeOp() {
        if (changeOpButton != null) {
            changeOpButton.setVisibility(GONE);
        }
    }

    /**
     * Static entry point that lets holders of a pager run its private animateCoins with a coin
     * result.
     */
    static void access$4300(GameResultLandPager pager, GameCoinResult result) {
        pager.animateCoins(result);
    }
}
