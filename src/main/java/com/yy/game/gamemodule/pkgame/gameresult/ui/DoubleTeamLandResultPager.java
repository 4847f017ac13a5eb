/*
 * Builds the landscape result screen for a two-player team round and keeps it updated as the
 * controller reports events. The constructor inflates the layout and caches its views. It also
 * borrows the top and side views from the controller and wires the join, more-game, like and
 * avatar clicks back to that same controller. After that, the controller pushes data in through
 * the GameResultView methods: user info, score and rank, invite status, chat messages, emotions,
 * and like or light animations. State shared between methods is the cached views plus the
 * playAgainShown flag. showPlayAgainTips sets that flag, and the join click reads it to decide
 * whether to report a statistics event.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.utils.AvatarUtils;
import com.yy.appbase.ui.widget.image.RoundImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.R;
import com.yy.game.GameResources;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.wight.GameEmotionAnimView;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.emotion.base.emoji.EmojiManager;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.coins.GameCoinResult;
import com.yy.hiyo.game.service.IGameService;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.LinkedList;

/**
 * Holds no game rules of its own: it picks labels, fonts, visibility and animations, and forwards
 * every user action to the GameResultController given to the constructor.
 */
public class DoubleTeamLandResultPager extends BaseResultPager implements GameResultView {

    /**
     * initViews reads this before anything else can run, so it must be non-null when the pager is
     * constructed; the sideView and topView lookups would otherwise throw.
     */
    private GameResultController callback;
    private View rootView;
    private TextView scoreText;
    private TextView rankText;
    private LinearLayout otherMsgLayout1;
    private LinearLayout otherMsgLayout2;
    private LinearLayout myMsgLayout1;
    private LinearLayout myMsgLayout2;
    private RecycleImageView otherGameImage;
    private RecycleImageView otherGameImage2;
    private TextView joinButton;
    private TextView teamAndText;
    private TextView moreGameButton;
    /**
     * Background SVGA that starts once its resource loads; createEnterAnimator slides it down from
     * above, while a local with the same name there refers to the join-button row instead.
     */
    private SVGAImageView backSvga;
    private SVGAImageView likeSvga;
    /**
     * Loaded in initViews, but no method of this class starts or shows it.
     */
    private SVGAImageView likeSuccessSvga;
    private View topView;
    /**
     * Overlay button used only during the JOIN_GAME cross-fade in updateInviteStatus; it is hidden
     * again when that animation ends.
     */
    private TextView joinTmpButton;
    /**
     * Supplied by the controller and added to this pager at the right edge, below topView.
     */
    private View sideView;

    //player
    private ViewGroup myPlayerLayout;
    private ViewGroup otherPlayerLayout;
    private RoundImageView myAvatar;
    private RoundImageView otherAvatar;
    private TextView myNameText;
    private TextView otherNameText;
    private GameEmotionAnimView myEmotionView;
    private GameEmotionAnimView otherEmotionView;
    private ImageView lightImage;
    /**
     * The only visible like button; it is also returned by getAnchorView and used as the bubble
     * target in clickLikeButton.
     */
    private RecycleImageView otherLikeButton;
    private RecycleImageView myLikeButton;

    /**
     * Set only by showPlayAgainTips once a non-empty tip is shown; the join click then reports the
     * play-again event.
     */
    private boolean playAgainShown = false;

    /**
     * showMyMessages writes into the other* message views, and showOtherMessages writes into the
     * my* ones.
     */
    private YYFrameLayout otherImLayout;
    private YYFrameLayout myImLayout;
    private YYTextView otherIm1Text;
    private YYTextView otherIm2Text;
    private YYTextView myIm1Text;
    private YYTextView myIm2Text;

    /**
     * callback is stored before initViews because initViews calls getSideView and getTopView on
     * it.
     */
    public DoubleTeamLandResultPager(Context context, GameResultController callback) {
        super(context);
        this.callback = callback;
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent so the pager can attach it itself with match-parent params; the
        // top padding pushes content below the top bar.
        rootView = inflate(context, R.layout.game_result_double_team_land, null);
        rootView.setPadding(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The like button on the player's own card is hidden; bindMyPlayer hides the same view
        // again.
        RecycleImageView likeBtn = rootView.findViewById(R.id.layout_mine).findViewById(R.id.img_like);
        likeBtn.setVisibility(GONE);

        TextView scoreTip = rootView.findViewById(R.id.tv_score_tips);
        scoreTip.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        otherImLayout = rootView.findViewById(R.id.fl_im_other_container);
        myImLayout = rootView.findViewById(R.id.fl_im_my_container);
        scoreText = (TextView) rootView.findViewById(R.id.tv_game_result_score);
        rankText = (TextView) rootView.findViewById(R.id.tv_game_result_rank);
        rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (sideView == null) {
            sideView = callback.getSideView();
        }
        // ViewGroup.addView throws IllegalStateException when the child still has a parent, so the
        // side view is detached from any container it sits in before being added to this pager
        // below.
        if (sideView != null && sideView.getParent() instanceof ViewGroup) {
            ((ViewGroup)sideView.getParent()).removeView(sideView);
        }
        sideView = callback.getSideView();
        joinButton = (TextView) rootView.findViewById(R.id.btn_join);
        joinTmpButton = rootView.findViewById(R.id.btn_join_tmp);
        joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        // State list animators exist only from API 21, so older devices get the button without the
        // press animation.
        if (Build.VERSION.SDK_INT >= 21) {
            joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent only after showPlayAgainTips has replaced the
                // label; the join action itself runs either way.
                if (playAgainShown) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023779").put("function_id", "play_again_pop_click"));
                }
                DoubleTeamLandResultPager.this.callback.onJoinClick();
            }
        });

        teamAndText = rootView.findViewById(R.id.tv_team_and);
        teamAndText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
        moreGameButton = (TextView) rootView.findViewById(R.id.btn_change_op);
        backSvga = rootView.findViewById(R.id.svg_back);
        likeSvga = rootView.findViewById(R.id.svg_like);
        likeSuccessSvga = rootView.findViewById(R.id.svg_like_success);
        moreGameButton.setText(ResourceUtils.getString(R.string.more_game));
        if (Build.VERSION.SDK_INT >= 21) {
            moreGameButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
        }
        moreGameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In practice mode this button carries the practice-again label set by
                // resetButtonsText, so the click restarts practice; otherwise it opens more games
                // and reports the click.
                if (DoubleTeamLandResultPager.this.callback.isPracticeMode()) {
                    DoubleTeamLandResultPager.this.callback.onPracticeAgainClick();
                } else {
                    DoubleTeamLandResultPager.this.callback.onMoreGameClick();
                    DoubleTeamLandResultPager.this.callback.reportClick("more_game");
                }
            }
        });
        otherImLayout = findViewById(R.id.fl_im_other_container);
        myImLayout = findViewById(R.id.fl_im_my_container);
        // Both containers hold the same message layout, so each id is resolved inside its own
        // container to get separate views for each side.
        otherIm1Text = otherImLayout.findViewById(R.id.game_result_im1_tv);
        otherIm2Text = otherImLayout.findViewById(R.id.game_result_im2_tv);
        myIm1Text = myImLayout.findViewById(R.id.game_result_im1_tv);
        myIm2Text = myImLayout.findViewById(R.id.game_result_im2_tv);
        otherGameImage = otherImLayout.findViewById(R.id.game_img);
        otherGameImage2 = otherImLayout.findViewById(R.id.game_img_2);
        otherMsgLayout1 = otherImLayout.findViewById(R.id.msg_layout_1);
        otherMsgLayout2 = otherImLayout.findViewById(R.id.msg_layout_2);
        myMsgLayout1 = myImLayout.findViewById(R.id.msg_layout_1);
        myMsgLayout2 = myImLayout.findViewById(R.id.msg_layout_2);
        lightImage = findViewById(R.id.iv_game_result_light);

        moreGameButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
        topView = callback.getTopView();
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backParams.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);

        RelativeLayout.LayoutParams voiceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        voiceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // An UNSPECIFIED spec lets topView report its natural height before layout. The side
        // view's top margin is that height plus 30dp. For example, a 132px top view at density 3
        // gives 132 + 90 = 222px, with a 45px right margin.
        int w = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        topView.measure(w, h);
        voiceParams.setMargins(0, topView.getMeasuredHeight() + ResolutionUtils.dip2Px(30), ResolutionUtils.dip2Px(15), 0);
        addView(topView, backParams);
        addView(sideView, voiceParams);
        // Both bind methods check rootView, so they must run after the inflate above.
        bindMyPlayer();
        bindOtherPlayer();

        // The background animation starts only when the resource finishes loading; a failed load
        // is ignored and the view stays blank.
        DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.RESULT_BACK_SVGA, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity entity) {
                if (backSvga != null) {
                    backSvga.startAnimation();
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });

        // Only loads the success animation into its view; both callbacks are empty, so playback is
        // not started here.
        DyResLoader.INSTANCE.loadSvga(likeSuccessSvga, GameResources.LIKE_SUCCESS_SVGA, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity entity) {

            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    /**
     * Caches the opponent's card views and wires its like and avatar clicks to the controller.
     */
    private void bindOtherPlayer() {
        if (rootView != null) {
            otherPlayerLayout = rootView.findViewById(R.id.layout_other);
            otherNameText = otherPlayerLayout.findViewById(R.id.tv_user_name_right);
            otherAvatar = otherPlayerLayout.findViewById(R.id.img_avtor_right);
            otherEmotionView = findViewById(R.id.emotion_right);
            otherLikeButton = otherPlayerLayout.findViewById(R.id.iv_btn_like);
            otherLikeButton.setVisibility(VISIBLE);
            otherLikeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onLikeClick();
                }
            });

            otherAvatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the UserInfoBean stored by bindUserInfo; before that call the tag
                    // is not a UserInfoBean, so taps are ignored.
                    if (callback != null) {
                        Object tag = otherAvatar.getTag();
                        if (tag instanceof UserInfoBean) {
                            callback.onAvatarClick(((UserInfoBean)tag).getUid());
                        }
                    }
                }
            });

            // Runs after the listeners are set; the touch delegate forwards taps to this button.
            expandTouchArea(otherLikeButton);
        }
    }

    /**
     * Caches the player's own card views; unlike the opponent card, its like button is kept hidden
     * and no click listeners are attached.
     */
    private void bindMyPlayer() {
        if (rootView != null) {
            myPlayerLayout = rootView.findViewById(R.id.layout_mine);
            myNameText = myPlayerLayout.findViewById(R.id.tv_user_name);
            myAvatar = myPlayerLayout.findViewById(R.id.img_avtor);
            myEmotionView = findViewById(R.id.emotion);
            myLikeButton = myPlayerLayout.findViewById(R.id.img_like);
            myLikeButton.setVisibility(GONE);
        }
    }

    @Override
    public void attachTo(ViewGroup root) {
        root.addView(this);
    }

    /**
     * Countdown ticks do not change this layout.
     */
    @Override
    public void onCountdownTick(int time, int type) {

    }

    @Override
    public void createSlideAnimation(int gameFrom) {
        if (callback.isPracticeMode()) {
            moreGameButton.setVisibility(View.VISIBLE);
        } else {
            if (gameFrom == IGameService.GAME_FROM.FROM_MATCH.value()) {
                moreGameButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindUserInfo(UserInfoBean me, UserInfoBean other) {

        // A null side leaves its card untouched. An empty nick shows as an empty string, otherwise
        // the nick is trimmed. The avatar URL gets the 75 thumbnail postfix, with a sex-based
        // default image as placeholder. The bean is stored as a tag for the avatar click.
        if (me != null) {
            myNameText.setText(FP.empty(me.getNick()) ? "" : me.getNick().trim());
            ImageLoader.loadImage(myAvatar, me.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(me.getSex()));
            myAvatar.setTag(me);
        }
        if (other != null) {
            otherNameText.setText(FP.empty(other.getNick()) ? "" : other.getNick().trim());
            ImageLoader.loadImage(otherAvatar, other.getAvatar() + YYImageUtils.getThumbnailPostfix(75), AvatarUtils.getDefaultAvatar(other.getSex()));
            otherAvatar.setTag(other);
        }
    }

    /**
     * User status changes are not shown in this layout.
     */
    @Override
    public void bindUserStatus(UserInfoKS me, UserInfoKS other, UserInfoKS gameMe, UserInfoKS gameOhter) {

    }

    /**
     * Only disables; updateInviteStatus re-enables the button on its next call.
     */
    @Override
    public void disableJoinButton() {
        if (joinButton != null) {
            joinButton.setEnabled(false);
        }
    }

    /**
     * Per-player results are not shown in this layout.
     */
    @Override
    public void onGameResult(GameDef.GameResult result, boolean isMe, int action) {

    }

    @Override
    public AnimatorSet createEnterAnimator(AbstractWindow resultWindow, AbstractWindow canvasWindow) {

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator canvasAnimtor = ObjectAnimator.ofFloat(canvasWindow, "alpha", 1.0f, 0.0f);
        ObjectAnimator canvasScaleAnimatorY = ObjectAnimator.ofFloat(canvasWindow, "scaleY", 1.0f, 1.2f);
        ObjectAnimator canvasScaleAnimatorX = ObjectAnimator.ofFloat(canvasWindow, "scaleX", 1.0f, 1.2f);
        // This local shadows the field: it is the join-button row that rises from below, while
        // this.backSvga is the one that drops from above.
        View backSvga = rootView.findViewById(R.id.btn_join_layout);
        ObjectAnimator resultAnimator = ObjectAnimator.ofFloat(resultWindow, "alpha", 0.0f, 1.0f);
        float dis = 160 * getContext().getResources().getDisplayMetrics().density;
        ObjectAnimator backTopAnimator = ObjectAnimator.ofFloat(this.backSvga, "translationY", -dis, 0);
        ObjectAnimator backBottomAnimator = ObjectAnimator.ofFloat(backSvga, "translationY", dis, 0);
        ObjectAnimator moreGameAnimator = ObjectAnimator.ofFloat(moreGameButton, "translationY", dis, 0);
        ObjectAnimator sideAnimator = ObjectAnimator.ofFloat(sideView, "translationY", dis, 0);

        // Every animator lasts 240ms. More-game starts at 60ms, and the top SVGA and side view
        // start at 120ms, so the whole set ends at 360ms.
        final int DURATION = 240;
        final int DELAY = 60;
        canvasAnimtor.setDuration(DURATION);
        canvasScaleAnimatorY.setDuration(DURATION);
        canvasScaleAnimatorX.setDuration(DURATION);
        resultAnimator.setDuration(DURATION);
        backTopAnimator.setDuration(DURATION).setStartDelay(2 * DELAY);
        backBottomAnimator.setDuration(DURATION);
        moreGameAnimator.setDuration(DURATION).setStartDelay(DELAY);
        sideAnimator.setDuration(DURATION).setStartDelay(2 * DELAY);

        // The delayed views are moved to their start offsets now, so they are already off-screen
        // while their animators wait out the start delay.
        if (this.backSvga != null) {
            this.backSvga.setTranslationY(-dis);
        }
        if (moreGameButton != null) {
            moreGameButton.setTranslationY(dis);
        }
        if (sideView != null) {
            sideView.setTranslationY(dis);
        }

        // An interpolator set on the AnimatorSet is applied to each child animator.
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(canvasAnimtor).with(canvasScaleAnimatorY).with(canvasScaleAnimatorX).with(resultAnimator)
                .with(backBottomAnimator).with(moreGameAnimator).with(backTopAnimator).with(sideAnimator);
        return animatorSet;
    }

    @Override
    public void resetButtonsText() {
        joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
        joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
        moreGameButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));
    }

    @Override
    public void showMyMessages(LinkedList<GameResultMsgBean> msgBeans) {
        if (msgBeans != null && msgBeans.size() > 0) {
            dismissBubble();
            if (msgBeans.size() == 1) {
                // With a single message the second row is hidden, so animateSecondMessage is not
                // needed.
                otherMsgLayout2.setVisibility(View.GONE);
                GameResultMsgBean gameResultMsgBean = msgBeans.get(0);
                if(StringUtils.isNotEmpty(gameResultMsgBean.getImageUrl())){
                    otherGameImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(otherGameImage,gameResultMsgBean.getImageUrl());
                }
                else{
                    otherGameImage.setVisibility(View.GONE);
                }
                // Only messages without an image go through emoji conversion; image messages show
                // their content as is.
                if(TextUtils.isEmpty(gameResultMsgBean.getImageUrl()))
                    otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(gameResultMsgBean.getContent().toString()));
                else
                    otherIm1Text.setText(gameResultMsgBean.getContent());
                animateFirstMessage();
                otherMsgLayout1.setVisibility(View.VISIBLE);
            } else if (msgBeans.size() == 2) {
                otherImLayout.setVisibility(View.VISIBLE);
                GameResultMsgBean gameResultMsgBean2 = msgBeans.get(1);
                if(StringUtils.isNotEmpty(gameResultMsgBean2.getImageUrl())){
                    otherGameImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(otherGameImage,gameResultMsgBean2.getImageUrl());
                }else{
                    otherGameImage.setVisibility(View.GONE);
                }
                if(TextUtils.isEmpty(gameResultMsgBean2.getImageUrl()))
                    otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(gameResultMsgBean2.getContent().toString()));
                else
                    otherIm1Text.setText(gameResultMsgBean2.getContent());
                GameResultMsgBean gameResultMsgBean1 = msgBeans.get(0);
                if(TextUtils.isEmpty(gameResultMsgBean1.getImageUrl()))
                    otherIm2Text.setText(EmojiManager.INSTANCE.getExpressionString(gameResultMsgBean1.getContent().toString()));
                else
                    otherIm2Text.setText(gameResultMsgBean1.getContent());
                if(!TextUtils.isEmpty(gameResultMsgBean1.getImageUrl())) {
                    otherGameImage2.setVisibility(VISIBLE);
                    ImageLoader.loadImage(otherGameImage2, gameResultMsgBean1.getImageUrl());
                }else{
                    otherGameImage2.setVisibility(GONE);
                }
                otherMsgLayout1.setVisibility(View.VISIBLE);
                otherMsgLayout2.setVisibility(View.VISIBLE);
                animateFirstMessage();
                // Pushes the second row down by the height of the first and dims it, so the newer
                // message sits on top.
                animateSecondMessage();
            }
        }
    }

    /**
     * Posted so the first row has been laid out and has a real height. If it still measures 0, or
     * the second row is gone, 40dp is used instead. The second row then moves down and fades to
     * 30% opacity over 300ms.
     */
    private void animateSecondMessage() {
        otherMsgLayout1.post(new Runnable() {
            @Override
            public void run() {
                int height = otherMsgLayout1.getHeight() > 0 ? otherMsgLayout1.getHeight() : ResolutionUtils.dip2Px(40);
                if (otherMsgLayout2.getVisibility() == View.GONE) {
                    height = ResolutionUtils.dip2Px(40);
                }
                ObjectAnimator objectAnimatorUp1 = ObjectAnimator.ofFloat(otherMsgLayout2, "translationY", 0, height);
                ObjectAnimator objectAnimatorChange1 = ObjectAnimator.ofFloat(otherMsgLayout2, "alpha", 1, 0.3f);

                AnimatorSet changeAnimatorSet = new AnimatorSet();
                changeAnimatorSet.setDuration(300);
                changeAnimatorSet.playTogether(objectAnimatorUp1, objectAnimatorChange1);
                changeAnimatorSet.start();
            }
        });
    }

    /**
     * Pops the opponent-side first row from scale 0 up to 1.3 and back to 1 over 500ms; it always
     * targets otherMsgLayout1, whichever method calls it.
     */
    private void animateFirstMessage() {
        ObjectAnimator valueAnimatorX = ObjectAnimator.ofFloat(otherMsgLayout1, "scaleX", 0, 1.3f, 1f);
        ObjectAnimator valueAnimatorY = ObjectAnimator.ofFloat(otherMsgLayout1, "scaleY", 0, 1.3f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(valueAnimatorX, valueAnimatorY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    @Override
    public void showOtherMessages(LinkedList<GameResultMsgBean> msgBeans) {

        if (msgBeans == null) {
            return;
        }

        if (msgBeans.size() == 1) {
            myMsgLayout2.setVisibility(View.GONE);
            GameResultMsgBean gameResultMsgBean = msgBeans.get(0);

            myIm1Text.setText(gameResultMsgBean.getContent());
            animateFirstMessage();
            myMsgLayout1.setVisibility(View.VISIBLE);
        } else if (msgBeans.size() == 2) {
            // Same ordering as the other side: index 1 goes in the first row and index 0 in the
            // second.
            myImLayout.setVisibility(View.VISIBLE);
            GameResultMsgBean gameResultMsgBean2 = msgBeans.get(1);
            myIm1Text.setText(gameResultMsgBean2.getContent());
            GameResultMsgBean gameResultMsgBean1 = msgBeans.get(0);
            myIm2Text.setText(gameResultMsgBean1.getContent());
            myMsgLayout1.setVisibility(View.VISIBLE);
            myMsgLayout2.setVisibility(View.VISIBLE);
            animateFirstMessage();
            animateSecondMessage();
        }
    }

    @Override
    public void hideMessages(boolean isMine) {
        if (isMine) {
            myMsgLayout1.setVisibility(View.GONE);
            myMsgLayout2.setVisibility(View.GONE);
        } else {
            otherMsgLayout1.setVisibility(View.GONE);
            otherMsgLayout2.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmotion(EmojiBean emojiBean, int type) {
        // Type 0 plays on the player's own emotion view; any other value plays on the opponent's.
        if (type == 0) {
            if (myEmotionView != null) {
                myEmotionView.playEmotion(emojiBean);
            }
        } else {
            if (otherEmotionView != null) {
                otherEmotionView.playEmotion(emojiBean);
            }
        }

    }

    @Override
    public void onBarrageReceived(BarrageInfo info) {

    }

    @Override
    public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
        // Re-enabled first, so WAIT_OPPOENT is the only status that leaves the button disabled.
        joinButton.setEnabled(true);
        if (callback.isPracticeMode()) {
            resetButtonsText();
        } else {
            // Outside practice mode both buttons use 20sp, against 18sp in resetButtonsText.
            joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            moreGameButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {//可上车加入游戏
                joinTmpButton.setText(ResourceUtils.getString(R.string.joingame));
                joinTmpButton.setBackgroundResource(R.drawable.green_round_3);
                joinTmpButton.setVisibility(View.VISIBLE);
                // Cross-fade over 150ms: the overlay fades in and grows from 0.8 to 1 while the
                // real button fades out and shrinks. Halfway, at 75ms, both sit at alpha 0.5 and
                // scale 0.9.
                ObjectAnimator buttonUpTextAnimator = ObjectAnimator.ofFloat(joinTmpButton, "alpha", 0, 1);
                ObjectAnimator buttonAltAnimator = ObjectAnimator.ofFloat(joinButton, "alpha", 1, 0);
                ObjectAnimator buttonUpAnimatorY = ObjectAnimator.ofFloat(joinTmpButton, "scaleY", 0.8f, 1.0f);
                ObjectAnimator buttonAltAnimatorY = ObjectAnimator.ofFloat(joinButton, "scaleY", 1.0f, 0.8f);
                ObjectAnimator buttonUpAnimatorX = ObjectAnimator.ofFloat(joinTmpButton, "scaleX", 0.8f, 1.0f);
                ObjectAnimator buttonAltAnimatorX = ObjectAnimator.ofFloat(joinButton, "scaleX", 1.0f, 0.8f);

                AnimatorSet buttonSetAnim = new AnimatorSet();
                buttonSetAnim.play(buttonUpTextAnimator).with(buttonAltAnimator).with(buttonUpAnimatorY).with(buttonAltAnimatorY).with(buttonUpAnimatorX).with(buttonAltAnimatorX);
                buttonSetAnim.setDuration(150);
                buttonSetAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        joinButton.setText(ResourceUtils.getString(R.string.joingame));
                        joinButton.setBackgroundResource(R.drawable.green_round_3);
                        joinButton.setScaleX(1);
                        joinButton.setScaleY(1);
                        joinButton.setAlpha(1.0f);
                        joinTmpButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                buttonSetAnim.start();
            } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {//可玩其他游戏
                // The debug line is written only when the logger level is not above debug.
                if (MLog.isLogLevelAboveDebug() || MLog.isLogLevelAboveDebug()) {
                }else{
                    MLog.debug("GameResultDoubleLandPager", ResourceUtils.getString(R.string.join_ohter_game));
                }
                joinButton.setText(ResourceUtils.getString(R.string.joingame));
                joinButton.setBackgroundResource(R.drawable.green_round_3);
            } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {//再来一局
                joinButton.setText(ResourceUtils.getString(R.string.play_again));
                joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
            } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {//等待对方
                // Any running light animation is stopped before the button turns grey and
                // disabled.
                cancelAnimation();
                joinButton.setEnabled(false);
                joinButton.setText(ResourceUtils.getString(R.string.wait_for_oppent));
                joinButton.setBackgroundResource(R.drawable.gary_round_3);
            }
        }
    }

    @Override
    public void showDelayedHint() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                showResultSvga(GameResources.RESULT_HINT_SVGA, true);
            }
        }, 300);
    }

    @Override
    public View getAnchorView() {
        return otherLikeButton;
    }

    @Override
    public CharSequence getInviteTips(GameDef.PKGameInviteStatus status, String name) {
        if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {//可上车加入游戏
            return ResourceUtils.getString(R.string.letplayagain);
        } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {//可玩其他游戏
            // The fixed text is rendered in white and the given name in yellow, separated by a
            // space.
            return Html.fromHtml("<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother) + "</font> " + "<font color=\"#fff000\">" + name + "</font>");
        } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {//再来一局
            return null;
        } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {//等待对方
            return ResourceUtils.getString(R.string.ready);
        }
        return null;
    }

    /**
     * Posted on the parent so the view has been laid out. Each edge is moved by 20dp, which shifts
     * the touch rectangle down and right without changing its size. For example, with 20dp = 60px,
     * a view at (100, 50, 148, 98) gets bounds (160, 110, 208, 158). A parent holds one
     * TouchDelegate, so a later call on a sibling replaces this one.
     */
    private void expandTouchArea(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The button is enabled so the delegate's forwarded events are handled.
                view.setEnabled(true);
                view.getHitRect(bounds);

                bounds.top = view.getTop() + ResolutionUtils.dip2Px(20);
                bounds.bottom = view.getBottom() + ResolutionUtils.dip2Px(20);
                bounds.left = view.getLeft() + ResolutionUtils.dip2Px(20);
                bounds.right = view.getRight() + ResolutionUtils.dip2Px(20);

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);

                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    @Override
    public void onGameEnded(boolean finished) {
        showResultSvga(GameResources.GAME_END_SVGA, false);
    }

    @Override
    public void playLikeAnimation() {
        if (likeSvga == null) {
            return;
        }

        DyResLoader.INSTANCE.loadSvga(likeSvga, GameResources.LIKE_SVGA, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity entity) {
                startLikeAnimation();
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    private void startLikeAnimation() {
        // A tap on the playing SVGA stops it and hides the view; the listener is set again on each
        // start.
        if (likeSvga != null) {
            likeSvga.startAnimation();
            likeSvga.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeSvga.stopAnimation();
                    likeSvga.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void clickLikeButton() {
        showBubbleAt(otherLikeButton);
    }

    @Override
    public void showScoreState(int pkType) {
        if(scoreText == null) {
            return;
        }
        if (pkType == -1) {
            scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
            scoreText.setText(ResourceUtils.getString(R.string.game_double_null_score));
        } else if (pkType == -2) {
            scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.double_game_result_score));
            scoreText.setText("0");
            if (rankText != null) {
                rankText.setText(ResourceUtils.getString(R.string.tips_team_game_exit_hint));
            }
        }
    }

    @Override
    public void onTextReceived(String content) {

    }

    @Override
    public void updateScoreRank(GameCooperationRank score) {
        if (rankText != null && !TextUtils.isEmpty(score.rankValue)) {
            MLog.info("GameResultDoubleLandPager", "updateScoreRank:" + score.rankValue);
            rankText.setText(score.rankValue);
        }
    }

    @Override
    public void resetResultView() {
        // 弹窗关闭
        dismissBubble();
    }

    @Override
    public void setScoreValue(int score) {
        if (scoreText != null) {
            scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.double_game_result_score));
            scoreText.setText(score + "");
        }
    }

    @Override
    public void onCoinResult(String gameName, GameCoinResult result) {

    }

    @Override
    public void playLightAnimation() {
        if (lightImage != null) {
            lightImage.setVisibility(VISIBLE);
        }
        animateAfterMeasure(joinButton, lightImage);
    }

    @Override
    public void showWaitingState() {
        cancelAnimation();
    }

    @Override
    public void showPlayAgainTips() {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                String playAgainTips = GameResultTipsManager.Instance.getPlayAgainTips();
                if (!TextUtils.isEmpty(playAgainTips) && joinButton != null) {
                    playAgainShown = true;
                    joinButton.setText(playAgainTips);
                    playLightAnimation();
                }
            }
        }, 500);
    }

    @Override
    public void onGameLeave() {

    }

    @Override
    public void onStageChanged(int stage) {

    }
}
