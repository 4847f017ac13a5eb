/*
 * Builds and drives the two-player result screen that a GameResultController feeds: the local
 * player on one side, the opponent on the other, with a shared score, rank, and join and
 * change-opponent buttons. The constructor inflates the layout, caches every child view in fields,
 * and wires click listeners that forward straight back to the controller. After that the
 * controller pushes state in through the GameResultView callbacks: user info, score and rank,
 * invite status, chat bubbles, emotions and the like animation. Each callback only updates the
 * cached views and starts short property or SVGA animations. The playAgainShown flag set by
 * showPlayAgainTips is later read by the join button's click handler.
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

public class GameResultDoublePager extends BaseResultPager implements GameResultView {
  private View rootView;
  //自己的信息
  private ViewGroup mineLayout;
  private TextView mineNameText;
  private RecycleImageView mineAvatar;
  private GameEmotionAnimView mineEmotion;
  private RecycleImageView mineLikeImage;
  //对方信息
  private ViewGroup otherLayout;
  private TextView otherNameText;
  private RecycleImageView otherAvatar;
  private GameEmotionAnimView otherEmotion;
  private RecycleImageView otherLikeImage;
  //通用控件
  private GameResultController callback;
  private View bottomView;
  private TextView teamText;
  private TextView changeOpButton;
  private TextView joinTmpButton, joinButton;
  private SVGAImageView backSvga, likeSvga, likeSuccessSvga;
  private TextView scoreText;
  private TextView rankText;
  private View topView;

  /**
   * The controller must be stored before initView runs, because initView asks it for the top and
   * bottom views and every click listener calls it.
   */
  public GameResultDoublePager(Context context, GameResultController controller) {
    super(context);
    callback = controller;
    initView(context);
  }

  private YYFrameLayout otherImContainer;
  private YYFrameLayout myImContainer;
  private YYTextView otherIm1Text;
  private YYTextView otherIm2Text;
  private YYTextView myIm1Text;
  private YYTextView myIm2Text;

  private RecycleImageView otherGameImage;
  private RecycleImageView otherGameImage2;


  private LinearLayout otherMsgLayout1;
  private LinearLayout otherMsgLayout2;
  private LinearLayout myMsgLayout1;
  private LinearLayout myMsgLayout2;

  private void initView(Context context) {
    rootView = inflate(context, R.layout.game_result_double_team, null);
    // Top padding pushes the inflated content below the area where the controller's top view is
    // later added.
    rootView.setPadding(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
    addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    // The mine layout reuses the shared user item, so its like icon is hidden here and again in
    // bindMineUser; only the opponent's like icon stays clickable.
    RecycleImageView imgVip = rootView.findViewById(R.id.layout_mine).findViewById(R.id.img_like);
    imgVip.setVisibility(View.GONE);

    TextView scoreTitleText = (TextView) rootView.findViewById(R.id.tv_score_tips);
    scoreTitleText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
    otherImContainer=rootView.findViewById(R.id.fl_im_other_container);
    myImContainer=rootView.findViewById(R.id.fl_im_my_container);
    scoreText = (TextView) rootView.findViewById(R.id.tv_game_result_score);
    rankText = (TextView) rootView.findViewById(R.id.tv_game_result_rank);
    rankText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

    // The first check runs when bottomView is still null, so the view is fetched from the
    // controller before the parent check below.
    if (bottomView == null) {
      bottomView = callback.getBottomView();
    }

    // A view that already has a parent makes addView throw IllegalStateException, so the
    // controller's shared bottom view is detached from any earlier pager before it is added again.
    if (bottomView != null && bottomView.getParent() instanceof ViewGroup) {
      ((ViewGroup) bottomView.getParent()).removeView(bottomView);
    }
    bottomView = callback.getBottomView();

    joinButton = (TextView) rootView.findViewById(R.id.btn_join);
    joinTmpButton = (TextView) rootView.findViewById(R.id.btn_join_tmp);

    joinButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
    // State list animators exist only from API 21 (Lollipop), so older devices keep the plain
    // button.
    if (Build.VERSION.SDK_INT >= 21) {
      joinButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
    }

    joinButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The statistics event is sent only when showPlayAgainTips has already replaced the button
        // text; the join action itself always goes to the controller.
        if (playAgainShown) {
          HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023779").put("function_id", "play_again_pop_click"));
        }
        callback.onJoinClick();
      }
    });
    teamText = (TextView) rootView.findViewById(R.id.tv_team_and);
    teamText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
    changeOpButton = (TextView) rootView.findViewById(R.id.btn_change_op);
    backSvga = rootView.findViewById(R.id.svg_back);
    likeSvga = rootView.findViewById(R.id.svg_like);
    likeSuccessSvga = rootView.findViewById(R.id.svg_like_success);
    changeOpButton.setText(ResourceUtils.getString(R.string.more_game));
    if (Build.VERSION.SDK_INT >= 21) {
      changeOpButton.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.result_btn_selector));
    }
    changeOpButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // In practice mode this button restarts practice; otherwise it asks for another game and
        // reports the "more_game" click.
        if (callback.isPracticeMode()) {
          callback.onPracticeAgainClick();
        } else {
          callback.onMoreGameClick();
          callback.reportButtonClick("more_game");
        }
      }
    });


    // These two containers were already looked up from rootView above; looking them up again from
    // this pager finds the same views, because rootView is its child.
    otherImContainer= findViewById(R.id.fl_im_other_container);
    myImContainer= findViewById(R.id.fl_im_my_container);
    // Both containers inflate the same bubble layout, so the same child ids are looked up inside
    // each container to get separate views for each side.
    otherIm1Text = otherImContainer.findViewById(R.id.game_result_im1_tv);
    otherIm2Text = otherImContainer.findViewById(R.id.game_result_im2_tv);
    myIm1Text = myImContainer.findViewById(R.id.game_result_im1_tv);
    myIm2Text = myImContainer.findViewById(R.id.game_result_im2_tv);

    otherGameImage    = otherImContainer.findViewById(R.id.game_img);
    otherGameImage2   = otherImContainer.findViewById(R.id.game_img_2);

    otherMsgLayout1   = otherImContainer.findViewById(R.id.msg_layout_1);
    otherMsgLayout2   = otherImContainer.findViewById(R.id.msg_layout_2);
    myMsgLayout1      = myImContainer.findViewById(R.id.msg_layout_1);
    myMsgLayout2      = myImContainer.findViewById(R.id.msg_layout_2);
    lightImage = findViewById(R.id.iv_game_result_light);

    changeOpButton.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
    topView = callback.getTopView();

    RelativeLayout.LayoutParams topViewlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    topViewlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    topViewlp.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
    RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    bottomLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    bottomLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

    // With UNSPECIFIED specs the top view reports its natural size before any layout pass, so its
    // height can be used for the bottom view's margin.
    int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    topView.measure(widthMeasureSpec, heightMeasureSpec);

    // The bottom view sits below the top view. For example, a top view measured at 90 px on a
    // density-2 screen gives a top margin of 90 + 30 = 120 px, and the right margin is also 15 dp.
    bottomLp.setMargins(0, topView.getMeasuredHeight() + ResolutionUtils.dip2Px(15), ResolutionUtils.dip2Px(15),
        ResourceUtils.getDimen(R.dimen.game_express_bottom));
    addView(topView, topViewlp);
    addView(bottomView, bottomLp);

    // Both binders read from rootView, so they have to run after the layout has been inflated and
    // added.
    bindMineUser();
    initViews();

    // The background SVGA starts only once loading finishes; the null check covers a callback that
    // arrives after backSvga has been cleared.
    DyResLoader.INSTANCE.loadSvga(backSvga, GameResources.resultBackSvga,  new ISvgaLoadCallback() {
      @Override
      public void onFinished(SVGAVideoEntity item) {
        if (backSvga != null) {
          backSvga.startAnimation();
        }
      }

      @Override
      public void onFailed(Exception e) {

      }
    });

    // The like-success animation is only preloaded into its view here, and nothing starts it in
    // this class.
    DyResLoader.INSTANCE.loadSvga(likeSuccessSvga, GameResources.likeSuccessSvga,  new ISvgaLoadCallback() {
      @Override
      public void onFinished(SVGAVideoEntity item) {

      }

      @Override
      public void onFailed(Exception e) {

      }
    });
  }

  /**
   * Binds the opponent side. Taps on the like icon go to the controller, and taps on the avatar
   * send the uid stored in its tag by setUserInfo.
   */
  private void initViews() {
    if (rootView == null) return;
    otherLayout = (ViewGroup) rootView.findViewById(R.id.layout_other);
    otherNameText = (TextView) otherLayout.findViewById(R.id.tv_user_name_right);
    otherAvatar = (RecycleImageView) otherLayout.findViewById(R.id.img_avtor_right);
    otherEmotion = (GameEmotionAnimView) findViewById(R.id.emotion_right);
    otherLikeImage = (RecycleImageView) otherLayout.findViewById(R.id.iv_btn_like);

    otherLikeImage.setVisibility(VISIBLE);
    otherLikeImage.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onLikeClick();
      }
    });

    otherAvatar.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (callback != null) {
          Object tag = otherAvatar.getTag();
          // The tag is set only by setUserInfo, so tapping the avatar before user info arrives
          // does nothing.
          if (tag instanceof UserInfoBean) {
            callback.onAvatarClick(((UserInfoBean) tag).getUid());
          }
        }
      }
    });


    expandTouchArea(otherLikeImage);

  }

  /**
   * Binds the local player's side, whose like icon stays hidden.
   */
  private void bindMineUser() {
    if (rootView == null) return;
    mineLayout = (ViewGroup) rootView.findViewById(R.id.layout_mine);
    mineNameText = (TextView) mineLayout.findViewById(R.id.tv_user_name);
    mineAvatar = (RecycleImageView) mineLayout.findViewById(R.id.img_avtor);
    mineEmotion = (GameEmotionAnimView) findViewById(R.id.emotion);
    mineLikeImage = (RecycleImageView) mineLayout.findViewById(R.id.img_like);

    mineLikeImage.setVisibility(GONE);
  }

  @Override
  public void addToParent(ViewGroup parent) {
    parent.addView(this);
  }

  @Override
  public void onPlayersChanged(int oldCount, int newCount) {}

  /**
   * Only shows the change-opponent button, and never hides it. In practice mode it is always
   * shown; otherwise it is shown only when the game was entered through matching.
   */
  @Override
  public void createSlideAnimation(int from) {
    if (callback.isPracticeMode()) {
      changeOpButton.setVisibility(View.VISIBLE);
    } else {
      //现在就只有匹配进入的时候才会只有快速匹配
      if (from == IGameService.GAME_FROM.FROM_MATCH.value()) {
        changeOpButton.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Either side may be null and is then left as it was. Nicknames are trimmed, and an empty nick
   * shows as "". Avatars load at a 75 px thumbnail with a sex-based default image, and the bean is
   * kept in the view tag for the avatar click handler.
   */
  @Override
  public void setUserInfo(UserInfoBean mineUser, UserInfoBean otherUser) {
    if (mineUser != null) {
      mineNameText.setText(FP.empty(mineUser.getNick()) ? "" : mineUser.getNick().trim());
      ImageLoader.loadImage(mineAvatar, mineUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
          AvatarUtils.getDefaultAvatar(mineUser.getSex()));
      mineAvatar.setTag(mineUser);
    }
    if (otherUser != null) {
      otherNameText.setText(FP.empty(otherUser.getNick()) ? "" : otherUser.getNick().trim());
      ImageLoader.loadImage(otherAvatar, otherUser.getAvatar() + YYImageUtils.getThumbnailPostfix(75),
          AvatarUtils.getDefaultAvatar(otherUser.getSex()));
      otherAvatar.setTag(otherUser);
    }
  }

  @Override
  public void setUserStats(UserInfoKS mineStats, UserInfoKS otherStats, UserInfoKS mineUser, UserInfoKS otherUser) {
  }

  @Override
  public void disableJoinButton() {
    if (joinButton != null) {
      joinButton.setEnabled(false);
    }
  }

  @Override
  public void onGameResult(final GameDef.GameResult gameResult, final boolean isMystify, final int score) {
  }

  /**
   * The current window fades out and grows to 1.2x while the next one fades in. The title and
   * background drop in from above, and the join button, change-opponent button and bottom view
   * rise from below, all back to offset 0.
   */
  @Override
  public AnimatorSet buildShowAnimator(final AbstractWindow next, final AbstractWindow current) {

    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator aniFadeOut = ObjectAnimator.ofFloat(current, "alpha", 1.0f, 0.0f);
    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(current, "scaleY", 1.0f, 1.2f);
    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(current, "scaleX", 1.0f, 1.2f);
    View titleLayout = rootView.findViewById(R.id.layout_user);
    View layoutGo = rootView.findViewById(R.id.btn_join_layout);

    ObjectAnimator aniFadeIn = ObjectAnimator.ofFloat(next, "alpha", 0f, 1.0f);

    // The offset is 160 dp in pixels. On a density-3 screen it is 480 px, so the background starts
    // 480 px above its resting place.
    float delta = 160 * getContext().getResources().getDisplayMetrics().density;
    ObjectAnimator back = ObjectAnimator.ofFloat(backSvga, "translationY", -delta, 0);
    ObjectAnimator title = ObjectAnimator.ofFloat(titleLayout, "translationY", -delta, 0);
    ObjectAnimator go = ObjectAnimator.ofFloat(layoutGo, "translationY", delta, 0);
    ObjectAnimator changeOp = ObjectAnimator.ofFloat(changeOpButton, "translationY", delta, 0);
    ObjectAnimator bottom = ObjectAnimator.ofFloat(bottomView, "translationY", delta, 0);

    // Staggered timing: the title and join button start at 0 ms, the change-opponent button at 60
    // ms, and the background and bottom view at 120 ms. With 240 ms each, the set ends at 360 ms.
    final int duration = 240;
    final int gap = 60;

    aniFadeOut.setDuration(duration);
    scaleAnimatorY.setDuration(duration);
    scaleAnimatorX.setDuration(duration);
    aniFadeIn.setDuration(duration);
    back.setDuration(duration).setStartDelay(2 * gap);
    title.setDuration(duration);
    go.setDuration(duration);
    changeOp.setDuration(duration).setStartDelay(gap);
    bottom.setDuration(duration).setStartDelay(2 * gap);

    // These three views have start delays, so they are moved to their start offsets now. Otherwise
    // they would show at their final place until their delay runs out.
    if (backSvga != null) {
      backSvga.setTranslationY(-delta);
    }
    if (changeOpButton != null) {
      changeOpButton.setTranslationY(delta);
    }

    if (bottomView != null) {
      bottomView.setTranslationY(delta);
    }


    // The interpolator on the set replaces the interpolator of every child, so all nine animations
    // decelerate.
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.play(aniFadeOut).with(scaleAnimatorY).with(scaleAnimatorX).with(aniFadeIn).with(title).with(go)
        .with(changeOp).with(back).with(bottom);

    return animatorSet;

  }

  /**
   * Practice-mode look for the buttons: 18 sp text, a "play with real people" join label and a
   * "practice again" label on the second button. updateInviteStatus uses 20 sp outside practice
   * mode.
   */
  @Override
  public void showDefaultButtons() {
    joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
    joinButton.setText(ResourceUtils.getString(R.string.game_result_play_with_real_people));
    joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
    changeOpButton.setText(ResourceUtils.getString(R.string.game_result_practice_again));
  }

  @Override
  public void onResultShown() {
    // The result SVGA is delayed by 300 ms on the main thread, after the screen is shown.
    YYTaskExecutor.postToMainThread(new Runnable() {
      @Override
      public void run() {
        showResultSvga(GameResources.resultShowSvga, true);
      }
    }, 300);
  }

  @Override
  public View getAnchorView() {
    return otherLikeImage;
  }

  /**
   * Shows up to two opponent chat bubbles and does nothing for an empty list or more than two. The
   * newest item, index 1 in a two-item list, goes in the first bubble. An item with an image URL
   * gets its image shown and its content used as is; otherwise the content is run through the
   * emoji converter and the image is hidden.
   */
  @Override
  public void showOtherMessages(LinkedList<GameResultMsgBean> msgBean) {
    if (msgBean == null || msgBean.size() <= 0) {
      return;
    }
    // Any bubble anchored on the pager is dismissed first, so it does not overlap the incoming
    // chat bubbles.
    dismissBubble();
    if (msgBean.size() == 1) {
      otherMsgLayout2.setVisibility(GONE);
      GameResultMsgBean msg = msgBean.get(0);
      if (StringUtils.isNotEmpty(msg.getImageUrl())) {
        otherGameImage.setVisibility(VISIBLE);
        ImageLoader.loadImage(otherGameImage, msg.getImageUrl());
      } else {
        otherGameImage.setVisibility(GONE);
      }
      if (TextUtils.isEmpty(msg.getImageUrl())) {
        otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(msg.getContent().toString()));
      } else {
        otherIm1Text.setText(msg.getContent());
      }
      animateFirstBubble();
      otherMsgLayout1.setVisibility(VISIBLE);
    } else if (msgBean.size() == 2) {
      otherImContainer.setVisibility(VISIBLE);
      GameResultMsgBean msg = msgBean.get(1);
      if (StringUtils.isNotEmpty(msg.getImageUrl())) {
        otherGameImage.setVisibility(VISIBLE);
        ImageLoader.loadImage(otherGameImage, msg.getImageUrl());
      } else {
        otherGameImage.setVisibility(GONE);
      }
      if (TextUtils.isEmpty(msg.getImageUrl())) {
        otherIm1Text.setText(EmojiManager.INSTANCE.getExpressionString(msg.getContent().toString()));
      } else {
        otherIm1Text.setText(msg.getContent());
      }
      msg = msgBean.get(0);
      if (TextUtils.isEmpty(msg.getImageUrl())) {
        otherIm2Text.setText(EmojiManager.INSTANCE.getExpressionString(msg.getContent().toString()));
      } else {
        otherIm2Text.setText(msg.getContent());
      }
      if (!TextUtils.isEmpty(msg.getImageUrl())) {
        otherGameImage2.setVisibility(VISIBLE);
        ImageLoader.loadImage(otherGameImage2, msg.getImageUrl());
      } else {
        otherGameImage2.setVisibility(GONE);
      }
      otherMsgLayout1.setVisibility(VISIBLE);
      otherMsgLayout2.setVisibility(VISIBLE);
      animateFirstBubble();
      animateSecondBubble();
    }
  }

  /**
   * Runs after layout so that the first bubble's real height is known, with 40 dp as the fallback
   * while it is still 0. For example, a 120 px first bubble moves the second one down 120 px while
   * it fades to 0.3 alpha over 300 ms.
   */
  private void animateSecondBubble() {
    otherMsgLayout1.post(new Runnable() {
      @Override
      public void run() {
        int height = ResolutionUtils.dip2Px(40);
        if (otherMsgLayout1.getHeight() > 0) {
          height = otherMsgLayout1.getHeight();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(otherMsgLayout2, "translationY", 0, height);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(otherMsgLayout2, "alpha", 1f, 0.3f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animator, animator2);
        set.start();
      }
    });
  }

  /**
   * Pops the opponent's first bubble from scale 0 up to 1.3 and back to 1 over 500 ms, which gives
   * a small overshoot.
   */
  private void animateFirstBubble() {
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(otherMsgLayout1, "scaleX", new float[] {0, 1.3f, 1f});
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(otherMsgLayout1, "scaleY", new float[] { 0, 1.3f, 1f });

    AnimatorSet set = new AnimatorSet();
    set.setDuration(500);
    set.playTogether(animator1, animator2);
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.start();
  }

  /**
   * Like showOtherMessages, but content is shown as plain text with no image or emoji handling,
   * and an empty list or more than two items leaves the bubbles as they were.
   */
  @Override
  public void showMyMessages(LinkedList<GameResultMsgBean> msgBean) {
    if (msgBean == null) {
      return;
    }
    if (msgBean.size() == 1) {
      myMsgLayout2.setVisibility(GONE);
      GameResultMsgBean msg = msgBean.get(0);
      myIm1Text.setText(msg.getContent());
      animateFirstBubble();
      myMsgLayout1.setVisibility(VISIBLE);
    } else if (msgBean.size() == 2) {
      myImContainer.setVisibility(VISIBLE);
      GameResultMsgBean msg = msgBean.get(1);
      myIm1Text.setText(msg.getContent());
      msg = msgBean.get(0);
      myIm2Text.setText(msg.getContent());
      myMsgLayout1.setVisibility(VISIBLE);
      myMsgLayout2.setVisibility(VISIBLE);
      animateFirstBubble();
      animateSecondBubble();
    }
  }

  /**
   * When the flag is true the local player's bubbles are hidden, otherwise the opponent's.
   */
  @Override
  public void hideMessages(boolean isMystify) {
    if (isMystify) {
      myMsgLayout1.setVisibility(GONE);
      myMsgLayout2.setVisibility(GONE);
    } else {
      otherMsgLayout1.setVisibility(GONE);
      otherMsgLayout2.setVisibility(GONE);
    }
  }

  /**
   * A uid of 0 targets the local player's emotion view, and any other uid targets the opponent's.
   */
  @Override
  public void showEmotion(EmojiBean bean, int uid) {
    if (uid == 0) {
      if (mineEmotion != null) {
        mineEmotion.addEmotion(bean);
      }
    } else {
      if (otherEmotion != null) {
        otherEmotion.addEmotion(bean);
      }
    }
  }

  @Override
  public void onBarrageReceived(BarrageInfo barrage) {}

  /**
   * The join button is enabled again first, and only the WAIT_OPPOENT branch disables it.
   * JOIN_GAME cross-fades a copy button over the real one in 150 ms, then moves the new label and
   * background onto the real button and hides the copy. The other statuses just set text and
   * background.
   */
  @Override
  public void updateInviteStatus(final GameDef.PKGameInviteStatus status) {
    joinButton.setEnabled(true);
    if (callback.isPracticeMode()) {
      showDefaultButtons();
    } else {
      joinButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
      changeOpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
      if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
        joinTmpButton.setText(ResourceUtils.getString(R.string.joingame));
        joinTmpButton.setBackgroundResource(R.drawable.green_round_3);
        joinTmpButton.setVisibility(VISIBLE);
        ObjectAnimator txtOut = ObjectAnimator.ofFloat(joinTmpButton, "alpha", 0, 1.0f);
        ObjectAnimator textIn = ObjectAnimator.ofFloat(joinButton, "alpha", 1.0f, 0);
        ObjectAnimator txtScaleOutY = ObjectAnimator.ofFloat(joinTmpButton, "scaleY", 0.8f, 1.0f);
        ObjectAnimator textInScaleY = ObjectAnimator.ofFloat(joinButton, "scaleY", 1.0f, 0.8f);
        ObjectAnimator txtScaleOutX = ObjectAnimator.ofFloat(joinTmpButton, "scaleX", 0.8f, 1.0f);
        ObjectAnimator textInScaleX = ObjectAnimator.ofFloat(joinButton, "scaleX", 1.0f, 0.8f);

        AnimatorSet set = new AnimatorSet();
        set.play(txtOut).with(textIn).with(txtScaleOutY).with(textInScaleY).with(txtScaleOutX).with(textInScaleX);
        set.setDuration(150);
        set.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(final Animator animation) {

          }

          @Override
          public void onAnimationEnd(final Animator animation) {
            joinButton.setText(ResourceUtils.getString(R.string.joingame));
            joinButton.setBackgroundResource(R.drawable.green_round_3);
            joinButton.setScaleX(1.0f);
            joinButton.setScaleY(1.0f);
            joinButton.setAlpha(1.0f);
            joinTmpButton.setVisibility(GONE);
          }

          @Override
          public void onAnimationCancel(final Animator animation) {

          }

          @Override
          public void onAnimationRepeat(final Animator animation) {

          }
        });

        set.start();
      } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
        if (!MLog.isLogLevelAboveDebug()) {
          MLog.debug("GameResultDoublePager",
              ResourceUtils.getString(R.string.join_ohter_game));

        }
        joinButton.setText(ResourceUtils.getString(R.string.joingame));
        joinButton.setBackgroundResource(R.drawable.green_round_3);
      } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
        joinButton.setText(ResourceUtils.getString(R.string.play_again));
        joinButton.setBackgroundResource(R.drawable.red_round_3_selector);
      } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
        // Any running waiting animation is cancelled before the button switches to the grey,
        // disabled waiting state.
        cancelAnimation();
        joinButton.setEnabled(false);
        joinButton.setText(ResourceUtils.getString(R.string.wait_for_oppent));
        joinButton.setBackgroundResource(R.drawable.gary_round_3);

      }
    }
  }

  /**
   * Returns a label for each status. JOIN_OTHER_GAME builds HTML with the game name in a second
   * colour. PLAY_AGAIN and any status not listed return null.
   */
  @Override
  public CharSequence getInviteStatusText(final GameDef.PKGameInviteStatus status, final String gameName) {

    if (status == GameDef.PKGameInviteStatus.JOIN_GAME) {
      return ResourceUtils.getString(R.string.letplayagain);
    } else if (status == GameDef.PKGameInviteStatus.JOIN_OTHER_GAME) {
      return Html.fromHtml("<font color=\"#ffffff\">" + ResourceUtils.getString(R.string.play_antnother)
          + "</font> <font color=\"#fff000\">" + gameName + "</font>");
    } else if (status == GameDef.PKGameInviteStatus.PLAY_AGAIN) {
      return null;
    } else if (status == GameDef.PKGameInviteStatus.WAIT_OPPOENT) {
      return ResourceUtils.getString(R.string.ready);
    }

    return null;
  }

  /**
   * Posted to the parent so that the view's layout bounds are set before they are read. The
   * TouchDelegate is built from a copy of the view's bounds with each edge moved by 20 dp, and it
   * is installed on the parent.
   */
  private void expandTouchArea(final View view) {
    ((View) view.getParent()).post(new Runnable() {
      @Override
      public void run() {
        Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        int delta = ResolutionUtils.dip2Px(20);
        bounds.top = view.getTop() + delta;
        bounds.bottom = view.getBottom() + delta;
        bounds.left = view.getLeft() + delta;
        bounds.right = view.getRight() + delta;
        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        if (View.class.isInstance(view.getParent())) {
          ((View) view.getParent()).setTouchDelegate(touchDelegate);
        }
      }
    });
  }

  /**
   * Ignores the flag and only plays the "other player left" SVGA through showResultSvga.
   */
  @Override
  public void hideOtherContainer(boolean isMystify) {
    showResultSvga(GameResources.otherLeaveSvga, false);
  }

  /**
   * The like SVGA is reloaded on each call and starts only after loading succeeds; a failed load
   * shows nothing.
   */
  @Override
  public void playLikeAnimation() {
    if (likeSvga == null) {
      return;
    }

    DyResLoader.INSTANCE.loadSvga(likeSvga, GameResources.likeSvga,  new ISvgaLoadCallback() {
      @Override
      public void onFinished(SVGAVideoEntity item) {
        startLikeAnimation();
      }

      @Override
      public void onFailed(Exception e) {

      }
    });
  }

  private void startLikeAnimation() {
    if (likeSvga != null) {
      likeSvga.startAnimation();
      // Tapping the playing animation stops it and hides its view.
      likeSvga.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(final View v) {
          likeSvga.stopAnimation();
          likeSvga.setVisibility(View.GONE);
        }
      });
    }
  }

  @Override
  public void showLikeButton() {
    showBubbleAt(otherLikeImage);
  }

  /**
   * Only the two sentinel values are handled here. -1 shows a placeholder text at 20 sp. -2 shows
   * "0" in the score font and puts the team-exit hint in the rank text. Any other value leaves the
   * score untouched, because setScore writes real scores.
   */
  @Override
  public void showScore(int score) {
    if (scoreText == null) return;
    if (score == -1) {
      scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
      scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
      scoreText.setText(ResourceUtils.getString(R.string.game_double_null_score));
    } else if (score == -2) {
      scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));
      scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.double_game_result_score));
      scoreText.setText("0");
      if (rankText != null) {
        rankText.setText(ResourceUtils.getString(R.string.tips_team_game_exit_hint));
      }
    }
  }

  @Override
  public void onStateChanged(final String state) {
  }

  @Override
  public void updateRank(final GameCooperationRank gameCooperationRank) {
    // Only rankText is checked for null; the rank object itself must not be null. An empty rank
    // value keeps the previous text.
    if (rankText != null && !TextUtils.isEmpty(gameCooperationRank.rankValue)) {
      MLog.info("GameResultDoublePager", "updateScoreRank:" + gameCooperationRank.rankValue);
      rankText.setText(gameCooperationRank.rankValue);
    }
  }

  @Override
  public void resetResult() {
    dismissBubble();
  }

  @Override
  public void setScore(int score) {

    if (scoreText != null) {
      scoreText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica));
      scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimen(R.dimen.double_game_result_score));
      // Uses the same font and size as the -2 case of showScore, so that a real score and a
      // zero-on-exit score look the same.
      scoreText.setText(score + "");
    }
  }

  /**
   * Found in initView and shown by showLight.
   */
  private ImageView lightImage;

  @Override
  public void showLight() {
    if (lightImage != null) {
      lightImage.setVisibility(View.VISIBLE);
    }
    animateAfterMeasure(joinButton, lightImage);
  }

  @Override
  public void hideWaiting() {
    cancelAnimation();
  }

  /**
   * Starts false and is only ever set to true, so after the tip has been shown once, every later
   * join click is reported.
   */
  private boolean playAgainShown = false;

  @Override
  public void showPlayAgainTips() {
    // After a 500 ms delay the tip text, if there is one, replaces the join label and turns on the
    // light. An empty tip changes nothing and leaves the flag false.
    YYTaskExecutor.postToMainThread(new Runnable() {
      @Override
      public void run() {
        String str = GameResultTipsManager.Instance.getPlayAgainTips();
        if (!TextUtils.isEmpty(str) && joinButton != null) {
          playAgainShown = true;
          joinButton.setText(str);
          showLight();
        }
      }
    }, 500);
  }

  @Override
  public void onCoinResult(final String gameId, final GameCoinResult coinResult) {

  }

  @Override
  public void onExit() {

  }

  @Override
  public void updateState(int state) {

  }
}
