/*
 * Builds the after-match screen for a two-player game and turns the presenter's calls into visible
 * state. That state covers a win, lose or draw background, an optional streak or coin banner, both
 * players' names and avatars, chat bubbles for the opponent and emoji bubbles for the local
 * player, plus the play-again, more-games and match-other buttons. The constructor stores the
 * presenter and then inflates and wires every view once; after that, GameResultController drives
 * the screen only through the GameResultView methods, while click listeners call back into the
 * presenter. Positions that depend on measured avatars are recomputed after each layout change
 * through posted runnables. The streak area is inflated lazily from a ViewStub, so its fields stay
 * null until a result or coin method first needs them.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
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
import com.yy.appbase.ui.widget.headframe.HeadFrameImageView;
import com.yy.appbase.util.RepeatClickUtils;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.guid.GuidFactory;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.LanguageUtils;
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
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.activity.mpl.GameResultReporter;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager;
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
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.LinkedList;
import java.util.Random;

public class GameResultDefaultView extends BaseResultPager implements GameResultView {
    private View rootView;
    GameResultController presenter;
    View bottomView;
    View topView;
    YYTextView scoreText;
    ViewGroup mineLayout;
    ViewGroup otherLayout;
    HeadFrameImageView mineAvatar;
    HeadFrameImageView otherAvatar;
    RecycleImageView mineSexIcon;
    RecycleImageView otherSexIcon;
    YYTextView otherMsgText1;
    YYTextView otherMsgText2;
    YYTextView mineMsgText1;
    YYTextView mineMsgText2;
    RecycleImageView otherGameImage1;
    RecycleImageView mineGameImage;
    RecycleImageView otherGameImage2;
    RecycleImageView mineLikeIcon;
    RecycleImageView otherLikeButton;
    YYFrameLayout mineContainer;
    YYRelativeLayout otherContainer;
    LinearLayout mineMsgLayout1;
    LinearLayout mineMsgLayout2;
    BubbleLinearLayout otherBubbleLayout1, otherBubbleLayout2;
    YYTextView mineNameText;
    YYTextView otherNameText;
    private GameEmotionAnimView mineEmotionView;
    private GameEmotionAnimView otherEmotionView;
    TextView joinButton, joinTmpButton;
    TextView changeOpButton;
    YYTextView matchOtherButton;
    SVGAImageView likeSvga;
    SVGAImageView likeSuccessSvga;
    SVGAImageView backSvga;
    SVGAImageView newResultSvga;
    RecycleImageView backImage;
    YYTextView coinTipsText;
    SVGAImageView coinSuccessSvga;

    /**
     * Shared by showGameResult, which marks when a streak banner was shown, and showCoinResult,
     * which hands it the streak and coin views to fill.
     */
    GameResultViewHelper streakHelper = new GameResultViewHelper();

    /**
     * These four views live inside a ViewStub and stay null until ensureStreakViews inflates it;
     * streakCountText shows a number only for a win streak.
     */
    View streakWinArea;
    TextView streakCountText, streakText;
    TextView continueText;
    BubbleLinearLayout leaveTipContainer;
    YYTextView leaveTipText;

    /**
     * The presenter must be assigned before initViews runs, because initViews asks it for the top
     * and bottom views and every click listener reads this field.
     */
    public GameResultDefaultView(Context context, GameResultController presenter) {
        super(context);
        this.presenter = presenter;
        initViews(context);
    }

    /**
     * Order matters here: rootView is added to this view before any findViewById call on this, so
     * those lookups can reach rootView's children. The bubble layouts are also found before
     * initOtherViews, which points their arrows at the opponent's name.
     */
    public void initViews(Context context) {
        rootView = inflate(context, R.layout.game_result_layout, null);

        coinSuccessSvga = rootView.findViewById(R.id.svg_coin_success);
        // Forward fill and no clearing after stop keep the coin animation's last frame on screen
        // once it ends.
        coinSuccessSvga.setFillMode(SVGAImageView.FillMode.Forward);
        coinSuccessSvga.setClearsAfterStop(false);

        rootView.setPadding(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (bottomView == null) {
            bottomView = presenter.createBottomView();
        }
        if (bottomView != null && bottomView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bottomView.getParent()).removeView(bottomView);
        }
        bottomView = presenter.createBottomView();
        // Pins the presenter's bottom view to the bottom centre, lifted by game_express_bottom; it
        // is added only later, after the buttons are wired.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int bottomMargin = ResourceUtils.getDimen(R.dimen.game_express_bottom);
        p.setMargins(0, 0, 0, bottomMargin);
        joinButton = (TextView) rootView.findViewById(R.id.btn_join);
        joinTmpButton = (TextView) rootView.findViewById(R.id.btn_join_tmp);

        joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }

        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The match-other button uses the same key and 500 ms window, so this debounce
                // covers both buttons together: a tap on one blocks a tap on the other inside that
                // window.
                if (!RepeatClickUtils.canRepeatClick("game_result_click_both", 500)) {
                    return;
                }
                // playAgainFlag is set only when showPlayAgainTips has put its tip text on this
                // button, so the extra pop-click event is reported only for taps on that
                // relabelled button.
                if (playAgainFlag) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023779").put("function_id", "play_again_pop_click"));
                }
                hideLeaveTip();
                presenter.playAgain();
                // An empty default means games without an mpl_id extend value skip the reward
                // report; only a non-empty id sends it.
                String mplId = presenter.getGameModel().getExtendValue("mpl_id", "").toString();
                if (StringUtils.isNotEmpty(mplId)) {
                    GameResultReporter.MplRewardStats.reportResult(presenter.getGameModel().getGameInfo().gid, mplId,
                            1, 2);
                }
            }

        });




        changeOpButton = rootView.findViewById(R.id.btn_change_op);
        changeOpButton.setText(ResourceUtils.getString(R.string.more_game));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            changeOpButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        changeOpButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In PK games this button opens more games, and showPlayWithRealPeople relabels it
                // as practice again. Otherwise it closes the result screen and reports the
                // more_game click.
                if (presenter.isPkGame()) {
                    presenter.openMoreGame();
                } else {
                    presenter.dismissResult();
                    presenter.reportClick("more_game");
                }
            }
        });
        changeOpButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        matchOtherButton = (YYTextView) rootView.findViewById(R.id.btn_match_other);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            matchOtherButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        matchOtherButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!RepeatClickUtils.canRepeatClick("game_result_click_both", 500)) {
                    return;
                }
                if (presenter != null) {
                    presenter.matchOther();
                }
            }
        });
        matchOtherButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        addView(bottomView, p);

        // The top view spans the full width and takes the same top offset that rootView gets as
        // padding, so both start at the same height.
        topView = presenter.createTopView();
        RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        tp.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        addView(topView, tp);

        scoreText = rootView.findViewById(R.id.tv_score);
        scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));

        backSvga = rootView.findViewById(R.id.svg_back);
        newResultSvga = rootView.findViewById(R.id.svga_new_result);
        newResultSvga.setClearsAfterStop(false);
        backImage = rootView.findViewById(R.id.img_back);
        likeSvga = rootView.findViewById(R.id.svg_like);
        likeSuccessSvga = rootView.findViewById(R.id.svg_like_success);
        backSvga.setFillMode(SVGAImageView.FillMode.Forward);
        backSvga.setClearsAfterStop(false);

        // This lookup runs on this view, not rootView, and works only because rootView was added
        // above.
        otherContainer = (YYRelativeLayout) findViewById(R.id.fl_im_other_container);
        mineContainer = (YYFrameLayout) findViewById(R.id.fl_im_my_container);

        // Both containers hold the same message item ids, so each lookup is scoped to its
        // container to get the opponent's copy or the local player's copy.
        otherMsgText1 = (YYTextView) otherContainer.findViewById(R.id.game_result_im1_tv);
        otherMsgText2 = (YYTextView) otherContainer.findViewById(R.id.game_result_im2_tv);
        mineMsgText1 = (YYTextView) mineContainer.findViewById(R.id.game_result_im1_tv);
        mineMsgText2 = (YYTextView) mineContainer.findViewById(R.id.game_result_im2_tv);

        otherGameImage1 = (RecycleImageView) otherContainer.findViewById(R.id.game_img);
        otherGameImage2 = (RecycleImageView) otherContainer.findViewById(R.id.game_img_2);
        mineGameImage = (RecycleImageView) mineContainer.findViewById(R.id.game_img);

        // The opponent's message rows are bubble layouts that can point an arrow at the name; the
        // local player's rows are plain LinearLayouts.
        otherBubbleLayout1 = otherContainer.findViewById(R.id.msg_layout_1);
        otherBubbleLayout2 = otherContainer.findViewById(R.id.msg_layout_2);
        mineMsgLayout1 = (LinearLayout) mineContainer.findViewById(R.id.msg_layout_1);
        mineMsgLayout2 = (LinearLayout) mineContainer.findViewById(R.id.msg_layout_2);

        lightImage = (ImageView) findViewById(R.id.iv_game_result_light);
        continueText = (TextView) findViewById(R.id.tv_continue);
        leaveTipContainer = findViewById(R.id.fl_user_leave_tip_container);
        leaveTipText = leaveTipContainer.findViewById(R.id.user_leave_tip_text);

        changeOpLayout = rootView.findViewById(R.id.btn_change_op_layout);

        scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
        continueText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        // Tapping continue always dismisses the result; the click is reported only when the
        // presenter has both room and owner info. The view starts hidden.
        continueText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.dismissResult();
                if (presenter.getRoomInfo() != null && presenter.getOwnerInfo() != null) {
                    presenter.reportClick("tap_to_contine");
                }
            }
        });
        continueText.setVisibility(GONE);

        // Both init methods return early if rootView is null, so they must run after the inflate
        // above; initOtherViews also needs the opponent bubble layouts found earlier.
        initMineViews();
        initOtherViews();
        // Watches the local user's head frame type. The binding names its handler by the string
        // "onMyHeadFrameTypeUpdate", which matches the annotated method below.
        Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(), this,
                "onMyHeadFrameTypeUpdate");

        // Loads the like-success animation in advance. Both callbacks are empty, so nothing is
        // started here.
        DyResLoader.INSTANCE.loadSvga(likeSuccessSvga, GameResources.svga_like_success, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity resp) {


            }

            @Override
            public void onFailed(Exception exception) {

            }
        });

    }

    /**
     * Runs when the watched headFrameType changes: it reads the new value from the event source,
     * narrows it to int and asks the presenter for the matching frame. It does nothing until
     * initMineViews has set mineAvatar.
     */
    @KvoMethodAnnotation(
        name = "headFrameType",
        sourceClass = HeadFrameType.class
    )
    public void onMyHeadFrameTypeUpdate(KvoEventIntent kvoEventIntent) {
        if (mineAvatar != null) {
            mineAvatar.setHeadFrame(presenter.getHeadFrame((int) ((HeadFrameType) kvoEventIntent.source()).headFrameType));
        }
    }

    /**
     * Posted to the parent so it runs after layout, when getTop and the other bounds hold real
     * values. Each edge of the view's bounds is moved by 20 dp. With a density of 3 (60 px) and
     * bounds left 100, top 50, right 160, bottom 110, the area becomes 160, 110, 220, 170. The
     * delegate replaces any earlier one on that parent.
     */
    private void addTouchDelegate(View view) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                view.setEnabled(true);
                view.getHitRect(delegateArea);
                delegateArea.top = view.getTop() + ResolutionUtils.dip2Px(20);
                delegateArea.bottom = view.getBottom() + ResolutionUtils.dip2Px(20);
                delegateArea.left = view.getLeft() + ResolutionUtils.dip2Px(20);
                delegateArea.right = view.getRight() + ResolutionUtils.dip2Px(20);

                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }


    /**
     * Caches the local player's row; the like icon is hidden because only the opponent's row
     * offers a like button.
     */
    public void initMineViews() {
        if (rootView == null) {
            return;
        }
        mineLayout = rootView.findViewById(R.id.layout_mine);

        mineNameText = mineLayout.findViewById(R.id.tv_user_name);
        mineAvatar = mineLayout.findViewById(R.id.img_avtor);
        mineLikeIcon = mineLayout.findViewById(R.id.img_like);
        mineSexIcon = mineLayout.findViewById(R.id.img_sex);
        mineEmotionView = mineLayout.findViewById(R.id.emotion);

        mineLikeIcon.setVisibility(GONE);
    }

    /**
     * Wires the opponent's row: the like button goes to presenter.onLikeClicked, and the avatar
     * opens a profile. The like button also gets an offset touch area, and both chat bubbles point
     * their arrows at the opponent's name.
     */
    public void initOtherViews() {
        if (rootView == null) {
            return;
        }
        otherLayout = rootView.findViewById(R.id.layout_other);
        otherNameText = otherLayout.findViewById(R.id.tv_user_name);
        otherAvatar = otherLayout.findViewById(R.id.img_avtor);
        otherLeftText = otherLayout.findViewById(R.id.tv_left);
        otherLikeButton = otherLayout.findViewById(R.id.iv_btn_like);
        otherLikeButton.setVisibility(VISIBLE);
        otherSexIcon = otherLayout.findViewById(R.id.img_sex);
        otherEmotionView = otherLayout.findViewById(R.id.emotion);
        otherLikeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onLikeClicked();
            }
        });

        otherAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // The tag is the UserInfoBean set in updatePlayers; before that call, a tap
                    // opens nothing but still sends the perf event below.
                    Object tag = otherAvatar.getTag();
                    if (tag instanceof UserInfoBean) {
                        presenter.openUserProfile(((UserInfoBean) tag).getUid());

                    }
                }
                StatisContent content = new StatisContent();
                content.put("act", "hagoperf");
                content.put("ifield", 1);
                content.put("sfield", GuidFactory.getInstance().getGuid());
                content.put("perftype", "r_head_click");
                HiidoStatis.reportContent(content);
            }
        });
        addTouchDelegate(otherLikeButton);

        otherBubbleLayout1.setArrowTo(otherNameText);
        otherBubbleLayout2.setArrowTo(otherNameText);
    }

    /**
     * winOrLoseText is assigned only in showMplEnergy; changeOpLayout and otherLeftText are
     * assigned in initViews and initOtherViews.
     */
    private YYTextView winOrLoseText;
    private YYFrameLayout changeOpLayout;
    private YYTextView otherLeftText;

    /**
     * Toggles the wrapper layout around the change-op button; hideChangeOpButton hides the button
     * itself.
     */
    @Override
    public void setChangeOpVisible(boolean visible) {
        changeOpLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOtherLeftVisible(boolean visible) {
        otherLeftText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Both join buttons change state together so the temporary copy used in the join crossfade
     * matches. Only disabling changes the background; the other backgrounds come from
     * updateInviteStatus or showPlayWithRealPeople.
     */
    @Override
    public void setJoinEnabled(boolean enabled) {
        joinButton.setEnabled(enabled);
        joinTmpButton.setEnabled(enabled);
        if (!enabled) {
            joinButton.setBackgroundResource(R.drawable.shape_bg_btn_play_again_disable);
            joinTmpButton.setBackgroundResource(R.drawable.shape_bg_btn_play_again_disable);
        }
    }

    /**
     * The 300 ms wait happens only here; playResultSvgDelayed itself hands the resource on at
     * once.
     */
    @Override
    public void showRematchDelayed() {
        YYTaskExecutor.postToMainThread(new Runnable() {
                                            public void run() {
                                                playResultSvgDelayed(GameResources.svg_rematch, true);
                                            }
                                        },
                300);
    }

    @Override
    public View getAnchorView() {
        return otherLikeButton;
    }

    /**
     * Positions are recomputed only when this view's size or position changed, not on every layout
     * pass.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            updateLayoutPositions();
            updateLeaveTipPosition();
        }
    }

    /**
     * Posted so the avatars are measured. The opponent container is 150 dp wide and right-aligned
     * so its right edge sits 25 dp past the avatar's centre. With a 1080 px screen, density 3,
     * avatar x 800 and width 180: right margin = 1080 - (800 + 90 + 75) = 115. Both tops equal
     * avatar bottom - 5 dp + 25 dp.
     */
    private void updateLayoutPositions() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] anchor = new int[2];
                otherAvatar.getLocationInWindow(anchor);
                int cw = ResolutionUtils.dip2Px(150);
                int top = anchor[1] + otherAvatar.getHeight() - ResolutionUtils.dip2Px(5) + ResolutionUtils.dip2Px(25);
                int right = ScreenUtils.getInstance().getWidthPixels() - (anchor[0] + otherAvatar.getWidth() / 2 + ResolutionUtils.dip2Px(25));
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) otherContainer.getLayoutParams();
                lp.width = cw;
                lp.topMargin = top;
                lp.rightMargin = right;
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                otherContainer.setLayoutParams(lp);

                int[] anchor2 = new int[2];
                mineAvatar.getLocationInWindow(anchor2);
                // The width is twice the distance from the 15 dp left margin to the avatar centre,
                // so the container is centred under the avatar. With x 100, width 180 and density
                // 3: (100 + 90 - 45) * 2 = 290; 45 + 145 = 190, which is the avatar centre.
                int cw2 = (anchor2[0] + mineAvatar.getWidth() / 2 - ResolutionUtils.dip2Px(15)) * 2;
                int top2 = anchor2[1] + mineAvatar.getHeight() - ResolutionUtils.dip2Px(5) + ResolutionUtils.dip2Px(25);
                int left = ResolutionUtils.dip2Px(15);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mineContainer.getLayoutParams();
                lp2.width = cw2;
                lp2.topMargin = top2;
                lp2.leftMargin = left;
                mineContainer.setLayoutParams(lp2);
            }
        });

    }

    /**
     * The view becomes visible before loading, and the animation starts only once the load
     * finishes. On failure it stays visible without playing.
     */
    @Override
    public void playLikeSvga() {
        likeSvga.setVisibility(VISIBLE);
        DyResLoader.INSTANCE.loadSvga(likeSvga, GameResources.svga_like, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity resp) {
                startLikeAnimation();

            }

            @Override
            public void onFailed(Exception exception) {

            }
        });


    }

    /**
     * A tap on the running animation stops it and hides it; the listener is set again on each
     * play.
     */
    private void startLikeAnimation() {
        if (likeSvga != null) {
            likeSvga.startAnimation();
            likeSvga.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    likeSvga.stopAnimation();
                    likeSvga.setVisibility(GONE);
                }
            });
        }
    }

    /**
     * Puts the leave tip's top margin at the vertical middle of the opponent's name and keeps it
     * 16 dp from the right edge.
     */
    private void updateLeaveTipPosition() {
        post(new Runnable() {
            @Override
            public void run() {
                int[] anchor = new int[2];
                otherNameText.getLocationInWindow(anchor);
                int top = anchor[1] + otherNameText.getHeight() / 2;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leaveTipContainer.getLayoutParams();
                lp.topMargin = top;
                lp.rightMargin = ResolutionUtils.dip2Px(16);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                leaveTipContainer.setLayoutParams(lp);
            }
        });
    }

    /**
     * The leave tip and the opponent's chat bubbles don't overlap: this returns while a bubble is
     * showing, hintLike returns while the tip is showing, and showMessages hides the tip. The
     * random index 0 or 1 picks one of two phrasings; unknown reasons give an empty text and show
     * nothing.
     */
    @Override
    public void showLeaveTip(String reason) {
        if (StringUtils.isEmpty(reason)) {
            return;
        }
        if (leaveTipContainer == null || leaveTipText == null) {
            return;
        }
        if (isBubbleShowing2()) {
            return;
        }
        if (random == null) {
            random = new Random();
        }
        String tipText = getLeaveTipText(reason, random.nextInt(2));
        if (StringUtils.isEmpty(tipText)) {
            return;
        }
        leaveTipContainer.setArrowTo(otherNameText);
        leaveTipText.setText(tipText);
        leaveTipContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Called on a play-again tap and before new chat messages are shown.
     */
    public void hideLeaveTip() {
        if (leaveTipContainer != null) {
            leaveTipContainer.setVisibility(GONE);
        }
    }

    /**
     * True when the opponent's first chat bubble is visible or the inherited bubble check reports
     * a bubble.
     */
    private boolean isBubbleShowing2() {
        return (otherBubbleLayout1 != null && otherBubbleLayout1.getVisibility() == VISIBLE) || isBubbleShowing();
    }

    /**
     * Only "force_exit" and "escape" map to strings; any other reason returns the empty string,
     * which showLeaveTip treats as nothing to show.
     */
    private String getLeaveTipText(String reason, int index) {
        String tipText = "";
        if ("force_exit".equals(reason)) {
            tipText = index == 0 ? ResourceUtils.getString(R.string.short_tips_game_exit_by_initiative_one) :
                    ResourceUtils.getString(R.string.short_tips_game_exit_by_initiative_two);
        } else if ("escape".equals(reason)) {
            tipText = index == 0 ? ResourceUtils.getString(R.string.short_tips_game_exit_by_passive_one) :
                    ResourceUtils.getString(R.string.short_tips_game_exit_by_passive_two);
        }
        return tipText;
    }

    @Override
    public void onTick(int tick) {

    }

    /**
     * Points the inherited bubble at the like button unless the leave tip already occupies that
     * spot.
     */
    @Override
    public void hintLike() {
        if (isLeaveTipShowing()) {
            return;
        }
        showBubbleAt(otherLikeButton);
    }

    private boolean isLeaveTipShowing() {
        return leaveTipContainer != null && leaveTipContainer.getVisibility() == VISIBLE;
    }

    /**
     * The streak count is read before any branch because every branch uses the value that was
     * current before this result. Each result shows an SVGA background when the setting allows
     * SVGA, and a static drawable otherwise. Teaching rounds never show a streak banner. A win
     * with a previous streak of 2 shows "3" with winning_streak. A loss or draw shows the
     * losing_streak banner, with no number, only when the previous streak is at least 2.
     */
    @Override
    public void showGameResult(GameDef.GameResult result, boolean isTeach, int selfResultState) {

        int preWinStreak = presenter.getStreakCount();

        if (result == GameDef.GameResult.GAME_WIN) {


            if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.svg_game_win, new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(SVGAVideoEntity resp) {
                        MLog.info("GameResultPager", "updateResultBG onFinished", new Object[0]);
                        backSvga.startAnimation();
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        MLog.error("GameResultPager", "updateResultBG error:" + exception,
                                new Object[0]);

                    }
                });

                // Posted for 1000 ms after the win background starts loading; losses and draws
                // post a different task with the same delay through playDelayedResultAnimation.
                YYTaskExecutor.postToMainThread(new DefaultViewNewRegisterWinSvgaTask(this, isTeach, selfResultState), 1000);

            } else {
                backImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_win);
            }

            if (preWinStreak >= 1 && !isTeach) {
                //next round is the (preWinStreak + 1) times win.
                ensureStreakViews();
                streakHelper.markShowTime();
                streakWinArea.setBackgroundResource(R.drawable.streak_win_bk);
                streakCountText.setVisibility(VISIBLE);
                streakCountText.setText(String.valueOf(preWinStreak + 1));
                streakText.setText(R.string.winning_streak);
            }
        } else if (result == GameDef.GameResult.GAME_LOSE) {
            if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.svg_game_lose, new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(SVGAVideoEntity resp) {
                        MLog.info("GameResultPager", "updateResultBG onFinished", new Object[0]);
                        backSvga.startAnimation();
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        MLog.error("GameResultPager", exception);
                    }
                });
                playDelayedResultAnimation(isTeach, selfResultState);
            } else {
                backImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_lose);
            }

            // The threshold here is above 1, while the win branch uses 1 or more; with a previous
            // streak of exactly 1, a loss shows no banner.
            if (preWinStreak > 1 && !isTeach) {
                ensureStreakViews();
                streakHelper.markShowTime();
                streakWinArea.setBackgroundResource(R.drawable.streak_lose_bk);
                streakCountText.setVisibility(View.GONE);
                streakText.setText(R.string.losing_streak);
            }
        } else if (result == GameDef.GameResult.GAME_DRAW) {
            // Logs the draw with the local uid only when the debug log level is enabled.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultPager", "GAME_DRAW" + String.valueOf(AccountUtil.getUid()), new Object[0]);
            }

            if (SettingFlagBaseKeys.enableSvg()) {
                backSvga.setVisibility(VISIBLE);
                DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.svg_game_tie, new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(SVGAVideoEntity resp) {
                        MLog.info("GameResultPager", "updateResultBG onFinished", new Object[0]);
                        backSvga.startAnimation();
                    }

                    @Override
                    public void onFailed(Exception exception) {
                        MLog.error("GameResultPager", exception);
                    }
                });
                playDelayedResultAnimation(isTeach, selfResultState);
            } else {
                backImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(backImage, R.drawable.game_tie);
            }
            if (!isTeach) {
                if (preWinStreak > 1) {
                    ensureStreakViews();
                    streakHelper.markShowTime();
                    streakWinArea.setBackgroundResource(R.drawable.streak_lose_bk);
                    streakCountText.setVisibility(View.GONE);
                    streakText.setText(R.string.losing_streak);
                }
            }
        }
    }

    private void playDelayedResultAnimation(boolean isTeach, int selfResultState) {
        YYTaskExecutor.postToMainThread(new DefaultViewNewRegisterLoseSvgaTask(this, isTeach, selfResultState), 1000);
    }

    /**
     * Both beans must be non-null. The thumbnail postfix asks for a 75-size thumbnail, and the
     * default avatar depends on each player's sex. The beans are stored as tags so the opponent's
     * avatar click can read the uid.
     */
    @Override
    public void updatePlayers(UserInfoBean mine, UserInfoBean other) {
        mineNameText.setText(mine.getNick());
        otherNameText.setText(other.getNick());
        ImageLoader.loadImage(mineAvatar.getCircleImageView(), mine.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
                AvatarUtils.getDefaultAvatar(mine.getSex()));
        ImageLoader.loadImage(otherAvatar.getCircleImageView(), other.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
                AvatarUtils.getDefaultAvatar(other.getSex()));
        mineAvatar.setTag(mine);
        otherAvatar.setTag(other);
    }

    /**
     * Left empty; this two-player view gets its players through updatePlayers.
     */
    @Override
    public void bindPlayers(UserInfoKS mySelf, UserInfoKS opponent2, UserInfoKS p3, UserInfoKS p4) {

    }

    /**
     * User 0 is the local player and any other value is the opponent; an emotion is dropped if
     * that row's view is missing.
     */
    @Override
    public void showEmotion(EmojiBean emoji, int user) {
        if (user == 0) {
            if (mineEmotionView != null) {
                mineEmotionView.addEmotion(emoji);
            }
        } else {
            if (otherEmotionView != null) {
                otherEmotionView.addEmotion(emoji);
            }

        }
    }

    @Override
    public void onBarrage(BarrageInfo barrage) {

    }

    /**
     * The join button is re-enabled first so each status starts from a clickable button. PK games
     * ignore the status and take the practice labels instead. JOIN_GAME runs a 150 ms crossfade:
     * the temporary copy, already showing the join text, fades in and grows from 0.8 to 1 scale
     * while the real button fades out and shrinks. When it ends, the real button takes the text
     * and background, its scale and alpha are reset, and the copy is hidden.
     */
    @Override
    public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
        joinButton.setEnabled(true);
        if (presenter.isPkGame()) {
            showPlayWithRealPeople();
            return;
        }
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
            joinTmpButton.setText(ResourceUtils.getString(R.string.joingame));
            joinTmpButton.setBackgroundResource(R.drawable.green_round_3);
            joinTmpButton.setVisibility(View.VISIBLE);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(joinTmpButton, "alpha", 0, 1);
            ObjectAnimator alpha2 = ObjectAnimator.ofFloat(joinButton, "alpha", 1, 0);
            ObjectAnimator smallY = ObjectAnimator.ofFloat(joinTmpButton, "scaleY", 0.8f, 1);
            ObjectAnimator smallY2 = ObjectAnimator.ofFloat(joinButton, "scaleY", 1, 0.8f);
            ObjectAnimator smallX = ObjectAnimator.ofFloat(joinTmpButton, "scaleX", 0.8f, 1);
            ObjectAnimator smallX2 = ObjectAnimator.ofFloat(joinButton, "scaleX", 1, 0.8f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(alpha).with(alpha2).with(smallY).with(smallY2).with(smallX).with(smallX2);
            animatorSet.setDuration(150);
            animatorSet.addListener(new Animator.AnimatorListener() {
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
            animatorSet.start();

        } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameResultPager", ResourceUtils.getString(R.string.join_ohter_game), new Object[0]);
            }
            joinButton.setText(ResourceUtils.getString(R.string.joingame));
            joinButton.setBackgroundResource(R.drawable.green_round_3);
        } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
            joinButton.setText(ResourceUtils.getString(R.string.play_again));
            joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
        } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
            // Stops the inherited animation before the button is disabled and greyed while waiting
            // for the opponent.
            cancelAnimation();
            joinButton.setEnabled(false);
            joinButton.setText(ResourceUtils.getString(R.string.wait_for_oppent));
            joinButton.setBackgroundResource(R.drawable.gary_round_3);
        }
    }

    /**
     * Russian text is set 3 sp smaller than the 18 sp used otherwise. The change-op button is
     * relabelled as practice again here, which matches its PK click path.
     */
    @Override
    public void showPlayWithRealPeople() {
        if (LanguageUtils.isRussian()) {
            joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        }
        changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
        joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
        changeOpButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));


    }

    /**
     * JOIN_OTHER_GAME builds an HTML string with the fixed text in one colour and the opponent's
     * name in another, then parses it into styled text. PLAY_AGAIN and any unlisted status return
     * null.
     */
    @Override
    public CharSequence getInviteTips(GameDef.PKGameInviteStatus status, String otherName) {
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
            return ResourceUtils.getString(R.string.letplayagain);
        } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
            return Html.fromHtml("<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother) + "</font>" + " "
                    + "<font color=\"#fff000\">" + otherName + "</font>");
        } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
            return null;
        } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
            return ResourceUtils.getString(R.string.ready);
        }
        return null;
    }

    /**
     * isTeach plays no part here; the rematch result animation is always passed false.
     */
    @Override
    public void playRematchSvg(boolean isTeach) {
        playResultSvgDelayed(GameResources.svg_result_rematch, false);

    }

    @Override
    public void onCooperationRank(GameCooperationRank rank) {

    }

    @Override
    public void onGameEnd() {
        dismissBubble();
    }

    @Override
    public void onScoreChanged(int scoreInRound) {

    }

    /**
     * Read by the join button's click handler to decide whether to send the play-again pop event.
     */
    private boolean playAgainFlag = false;

    /**
     * The light image may be absent, in which case only the visibility change is skipped; the join
     * button is still passed to the inherited animation.
     */
    @Override
    public void showLightAndJoin() {
        if (lightImage != null) {
            lightImage.setVisibility(VISIBLE);
        }
        animateAfterMeasure(joinButton, lightImage);
    }

    @Override
    public void onGameStart() {
        cancelAnimation();
    }

    /**
     * Runs 500 ms later on the main thread. In a PK game the tips only trigger the practice
     * labels; otherwise they replace the join label, set playAgainFlag and start the light
     * animation. An empty tip changes nothing.
     */
    @Override
    public void showPlayAgainTips() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            public void run() {
                String tips = GameResultTipsManager.Instance.getPlayAgainTips();
                if (!TextUtils.isEmpty(tips) && joinButton != null) {
                    if (presenter.isPkGame()) {
                        showPlayWithRealPeople();
                    } else {
                        playAgainFlag = true;
                        joinButton.setText(tips);
                        showLightAndJoin();
                    }
                }
            }
        }, 500);

    }

    /**
     * The streak views are inflated before the helper receives them; a null result shows nothing.
     */
    @Override
    public void showCoinResult(String gameName, GameCoinResult result) {
        if (result != null) {
            ensureStreakViews();
            streakHelper.showResultViews(
                    coinSuccessSvga, coinTipsText, streakCountText, streakText, streakWinArea,
                    gameName, result.getGameResult(),
                    result.getChangeCoins(), result.getCurrentCoins());
        }
    }

    @Override
    public void onEmptyEvent() {

    }

    /**
     * Ignored until initOtherViews has assigned the opponent's avatar.
     */
    @Override
    public void updateOtherHeadFrame(int headFrameType) {
        if (otherAvatar != null) {
            otherAvatar.setHeadFrame(presenter.getHeadFrame(headFrameType));
        }
    }

    @Override
    public void disableJoinButton() {
        if (joinButton != null) {
            joinButton.setEnabled(false);
        }
    }

    /**
     * Assigned in initViews and shown by showLightAndJoin.
     */
    private ImageView lightImage;

    /**
     * Scales the opponent's first bubble from 0 up to 1.3 and back to 1 over 500 ms. It requests a
     * layout on each X-scale frame so the bubble's arrow and size are redrawn as it grows.
     */
    private void playBubbleAnimation() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(otherBubbleLayout1, "scaleX", 0f, 1.3f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(otherBubbleLayout1, "scaleY", 0f, 1.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleXAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                otherBubbleLayout1.requestLayout();
            }
        });
        animatorSet.start();
    }

    /**
     * Created on the first leave tip and reused by later calls.
     */
    private Random random;

    /**
     * Posting to the bubble's queue runs the task after the pending layout of the just-shown
     * bubbles.
     */
    private void scheduleBubbleRelayout() {
        otherBubbleLayout1.post(new DefaultViewBubblePopInTask(this));
    }

    /**
     * A null or empty list returns before anything is cleared. Any other list first clears the
     * inherited bubble and the leave tip, but only one or two messages are drawn; longer lists
     * leave the bubbles as they were. With one message, the second bubble is hidden. With two,
     * get(1) fills the first bubble and get(0) the second. Text gets emoji expansion only when the
     * message has no image.
     */
    @Override
    public void showMessages(LinkedList<GameResultMsgBean> messages) {
        if (messages == null || messages.size() <= 0) {
            return;
        }

        dismissBubble();
        hideLeaveTip();
        if (messages.size() == 1) {
            otherBubbleLayout2.setVisibility(GONE);
            GameResultMsgBean data = messages.get(0);
            if (StringUtils.isNotEmpty(data.d())) {
                otherGameImage1.setVisibility(VISIBLE);
                ImageLoader.loadImage(otherGameImage1, data.d());
            } else {
                otherGameImage1.setVisibility(GONE);
            }
            if (TextUtils.isEmpty(data.d())) {
                otherMsgText1.setText(EmojiManager.INSTANCE.getExpressionString(data.c().toString()));
            } else {
                otherMsgText1.setText(data.c());
            }
            playBubbleAnimation();
            otherBubbleLayout1.setVisibility(View.VISIBLE);
            int lenth = data.c().length();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) otherBubbleLayout1.getLayoutParams();
            // Messages under 5 characters keep a zero right margin. Longer ones get a -40 dp
            // margin: "hi" stays at 0, while an 11-character message is pushed 40 dp to the right.
            if (lenth < 5) {
                layoutParams.rightMargin = 0;
            } else {
                layoutParams.rightMargin = -ResolutionUtils.dip2Px(40);
            }
            otherBubbleLayout1.setLayoutParams(layoutParams);
        } else if (messages.size() == 2) {
            otherContainer.setVisibility(VISIBLE);
            GameResultMsgBean data = messages.get(1);
            if (StringUtils.isNotEmpty(data.d())) {
                otherGameImage1.setVisibility(VISIBLE);
                ImageLoader.loadImage(otherGameImage1, data.d());
            } else {
                otherGameImage1.setVisibility(GONE);

            }
            if (TextUtils.isEmpty(data.d())) {
                otherMsgText1.setText(EmojiManager.INSTANCE.getExpressionString(data.c().toString()));
            } else {
                otherMsgText1.setText(data.c());
            }
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) otherBubbleLayout1.getLayoutParams();
            if (data.c().length() < 5) {
                layoutParams1.rightMargin = 0;
            } else {
                layoutParams1.rightMargin = -ResolutionUtils.dip2Px(40);
            }

            otherBubbleLayout1.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) otherBubbleLayout2.getLayoutParams();
            if (messages.get(0).c().length() < 5) {
                layoutParams2.rightMargin = 0;
            } else {
                layoutParams2.rightMargin = -ResolutionUtils.dip2Px(40);
            }
            otherBubbleLayout2.setLayoutParams(layoutParams2);

            if (TextUtils.isEmpty(messages.get(0).d())) {
                otherGameImage2.setVisibility(GONE);
                otherMsgText2.setText(EmojiManager.INSTANCE.getExpressionString(messages.get(0).c().toString()));
            } else {
                otherGameImage2.setVisibility(VISIBLE);
                otherMsgText2.setText(messages.get(0).c());
                ImageLoader.loadImage(otherGameImage2, messages.get(0).d());
            }
            otherBubbleLayout1.setVisibility(View.VISIBLE);
            otherBubbleLayout2.setVisibility(View.VISIBLE);
            playBubbleAnimation();
            scheduleBubbleRelayout();

        }
    }

    /**
     * Unlike showMessages, this has no null check and always expands emoji, since the local
     * player's rows have no image. Sizes other than 1 or 2 do nothing. The bubble animation it
     * starts targets the opponent's first bubble.
     */
    @Override
    public void showEmojiMessages(LinkedList<GameResultMsgBean> messages) {
        if (messages.size() == 1) {
            mineMsgLayout2.setVisibility(GONE);
            GameResultMsgBean data = messages.get(0);
            mineMsgText1.setText(EmojiManager.INSTANCE.getExpressionString(data.c().toString()));
            playBubbleAnimation();
            mineMsgLayout1.setVisibility(View.VISIBLE);
        } else if (messages.size() == 2) {
            mineContainer.setVisibility(VISIBLE);
            GameResultMsgBean data = messages.get(1);
            mineMsgText1.setText(EmojiManager.INSTANCE.getExpressionString(data.c().toString()));
            mineMsgText2.setText(EmojiManager.INSTANCE.getExpressionString(messages.get(0).c().toString()));
            mineMsgLayout1.setVisibility(View.VISIBLE);
            mineMsgLayout2.setVisibility(View.VISIBLE);
            playBubbleAnimation();
            scheduleBubbleRelayout();
        }
    }

    /**
     * isLocal selects the local player's rows; otherwise both opponent bubbles are hidden.
     */
    @Override
    public void hideMessages(boolean isLocal) {
        if (isLocal) {
            mineMsgLayout1.setVisibility(GONE);
            mineMsgLayout2.setVisibility(GONE);
        } else {
            otherBubbleLayout1.setVisibility(GONE);
            otherBubbleLayout2.setVisibility(GONE);
        }
    }

    /**
     * Inflating a ViewStub removes it from the tree, so a second lookup would return null; the
     * streakWinArea check makes later calls return early. If the stub isn't found, all streak
     * fields stay null. The coin tips text is looked up from rootView, not from the inflated stub.
     */
    private void ensureStreakViews() {
        if (streakWinArea == null) {
            ViewStub streakWinStub = (ViewStub) findViewById(R.id.viewstub_streak_win_area);
            if (streakWinStub == null) {
                return;
            }
            View loaded = streakWinStub.inflate();
            streakWinArea = loaded.findViewById(R.id.streak_win_area);
            coinTipsText = rootView.findViewById(R.id.tv_coin_tips);
            streakCountText = (TextView) streakWinArea.findViewById(R.id.streak_count);
            streakText = (TextView) streakWinArea.findViewById(R.id.streak_text);
        }
    }

    /**
     * Every path shows the change-op button; PK games also hide the continue text. Both non-PK
     * branches make the same call, so fromType doesn't change the outcome.
     */
    @Override
    public void createSlideAnimation(int fromType) {
        if (presenter.isPkGame()) {
            changeOpButton.setVisibility(View.VISIBLE);
            continueText.setVisibility(View.GONE);
        } else {
            if (fromType == IGameService.GAME_FROM.FROM_MATCH.value()) {
                changeOpButton.setVisibility(View.VISIBLE);
            } else {
                changeOpButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The leaving window fades out and grows to 1.2 scale while the entering one fades in. Top
     * pieces slide down from -160 dp and bottom pieces slide up from +160 dp, each over 240 ms,
     * with starts staggered by 0, 60 or 120 ms. With density 3, 160 dp is 480 px. The set is
     * returned unstarted, for the caller to run.
     */
    @Override
    public AnimatorSet createEnterAnimation(AbstractWindow enterWindow, AbstractWindow leaveWindow) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(leaveWindow, "alpha", 1f, 0f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(leaveWindow, "scaleY", 1f, 1.2f);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(leaveWindow, "scaleX", 1f, 1.2f);
        View layoutUser = rootView.findViewById(R.id.layout_user);
        View layoutJoin = rootView.findViewById(R.id.btn_join_layout);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(enterWindow, "alpha", 0f, 1f);
        Resources resources = getContext().getResources();
        float dp160 = resources.getDisplayMetrics().density * 160;
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(backSvga, "translationY", -dp160, 0);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(streakWinArea, "translationY", -dp160, 0);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(layoutUser, "translationY", -dp160, 0);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(layoutJoin, "translationY", dp160, 0);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(changeOpButton, "translationY", dp160, 0);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(continueText, "translationY", dp160, 0);
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(bottomView, "translationY", dp160, 0);
        long time = 240;
        long delay = 60;
        animator1.setDuration(time);
        animator2.setDuration(time);
        animator3.setDuration(time);
        animator4.setDuration(time);

        animator5.setDuration(time).setStartDelay(delay * 2);
        animator9.setDuration(time).setStartDelay(delay);
        animator6.setDuration(time);
        animator7.setDuration(time);

        animator8.setDuration(time).setStartDelay(delay);
        animator10.setDuration(time).setStartDelay(delay * 2);

        animator11.setDuration(time).setStartDelay(delay * 2);
        // Delayed animators would leave these views at their final place until their start delay
        // runs out, so they are moved off-position now. layoutUser and layoutJoin start without
        // delay and need no preset.
        if (backSvga != null) {
            backSvga.setTranslationY(-dp160);
        }
        if (streakWinArea != null) {
            streakWinArea.setTranslationY(-dp160);
        }
        if (changeOpButton != null) {
            changeOpButton.setTranslationY(dp160);
        }
        if (continueText != null) {
            continueText.setTranslationY(dp160);
        }
        if (bottomView != null) {
            bottomView.setTranslationY(dp160);
        }
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animator1).with(animator2).with(animator3).with(animator4)
                .with(animator6).with(animator7).with(animator9).with(animator8).with(animator5).with(animator10).with(animator11);
        return animatorSet;
    }

    /**
     * Adds this view to the caller's container; the parent must not already hold it.
     */
    @Override
    public void attachTo(ViewGroup parent) {
        parent.addView(this);
    }

    /**
     * Formats as local score first, for example 3 and 1 give "3 : 1".
     */
    @Override
    public void updateScoreText(int mine, int other) {
        scoreText.setText(mine + " : " + other);
    }

    @Override
    public void hideChangeOpButton() {
        if (changeOpButton != null) {
            changeOpButton.setVisibility(View.GONE);
        }
    }

    private YYLinearLayout energyLayout;
    private YYTextView energyText;

    /**
     * The views are looked up on every call. The count shows as "x" plus the number, so 5 gives
     * "x5". Energy type 2 switches the icon. An isWin of 0 writes "WON" and keeps the layout; any
     * other value hides the whole energy layout. The change-op button is hidden in every case.
     */
    @Override
    public void showMplEnergy(int isWin, int energyType, int energyNum) {
        energyLayout = (YYLinearLayout) rootView.findViewById(R.id.ll_mpl_energy);
        energyText = (YYTextView) rootView.findViewById(R.id.tv_mpl_energy);
        winOrLoseText = (YYTextView) rootView.findViewById(R.id.tv_mpl_win_or_lose);
        energyIcon = (YYImageView) rootView.findViewById(R.id.iv_mpl_energy);
        energyLayout.setVisibility(View.VISIBLE);
        energyText.setVisibility(View.VISIBLE);
        energyText.setText("x" + energyNum);
        if (energyType == 2) {
            energyIcon.setImageResource(R.drawable.ico_mpl_rupee);
        }
        if (isWin == 0) {
            winOrLoseText.setText("WON");

        } else {
            energyLayout.setVisibility(View.GONE);

        }
        hideChangeOpButton();

    }

    private YYImageView energyIcon;

    /**
     * Forwards straight to the inherited showResultSvga; any delay comes from the caller, such as
     * the 300 ms in showRematchDelayed.
     */
    private void playResultSvgDelayed(DResource resource, boolean enable) {
        showResultSvga(resource, enable);
    }
}
