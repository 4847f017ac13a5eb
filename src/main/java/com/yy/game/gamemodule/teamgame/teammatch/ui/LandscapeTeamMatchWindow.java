/*
 * Drives the landscape team-match room window: it inflates its layout, forwards clicks from the
 * top bar, seats, bottom bar and barrage widgets to the inherited `listener`, and switches between
 * three pages (0 user info, 1 matching, 2 team). Every page switch goes through `changePage`,
 * which runs a transition chosen from the old and new page, then stores the new `currentPage`,
 * then loads or drops the animated background. The fields `currentPage`, `teamReady` and
 * `backgroundReady` are shared by the page transitions, the bottom-bar updates and asynchronous
 * load callbacks. A one-second countdown runs while matching, and a one-time guide bubble is
 * scheduled 20 seconds after the team page opens.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.util.KeyboardHelper;
import com.yy.appbase.widget.barrage.Barrage;
import com.yy.appbase.widget.barrage.BarrageShowView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.BottomActionView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.RecordView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.SeatListView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.TopBarView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.component.lanscape.LandscapeBottomView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.dialog.InputDialog;
import com.yy.game.gamemodule.teamgame.teammatch.ui.popview.InfoPopView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarrageInputView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarragePanelController;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarragePanelView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.InviteListView;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;
import com.yy.hiyo.game.base.widget.IMatchSuccessView;

import java.util.List;

public class LandscapeTeamMatchWindow extends TeamMatchBaseWindow {

  private View rootView;

  //== ui
  private RecycleImageView bgImage;
  private YYRelativeLayout containerLayout;
  private SVGAImageView svgaBackground;
  private RecycleImageView gifBackground;

  private TopBarView topView;
  private SeatListView seatsView;
  private IMatchSuccessView matchSuccessView;
  private RecordView recordView;
  private BottomActionView bottomView;

  private BarrageShowView barrageShowView;
  private BarrageInputView barrageInputView;
  private TextView statusTips;
  private TextView waitingHostTips;
  private TextView modeSelectGuide;

  private InviteListView inviteListView;

  private SVGAImageView matchingSvga;
  private SVGAImageView coinSvga;
  private View mainLayout;
  private InfoPopView infoPopView;
  private BarragePanelController invitePopup;
  private View coinEntryView;

  //== data
  // 0: user info page, 1: matching page, 2: team page
  private int currentPage = 0;

  /**
   * Decides whether the start button shows outside the matching page and whether the
   * waiting-for-host tip shows on the team page.
   */
  private boolean teamReady = false;
  private boolean topBarExpanded = false;
  /**
   * Used as the slide animator duration and as the delay for the follow-up top bar and visibility
   * changes, so those land once the slide has finished.
   */
  private long animDuration = 300;

  /**
   * Becomes true only when an svga or gif background finishes loading while page 0 is current;
   * while true, `changePage` skips reloading the background.
   */
  private boolean backgroundReady = false;
  /**
   * Auto-hide runnable for the mode guide tip; it sets itself back to null once it has run.
   */
  private Runnable hideGuideTask;
  private KeyboardHelper.OnKeyboardShowListener keyboardListener;
  private Dialog inputDialog;
  private GuideTask guideTask;
  private CountdownTask countdownTask;
  private Animation guideAnimation;

  public LandscapeTeamMatchWindow(Context context, UICallBacks callBacks,
      AbstractWindow.WindowLayerType layerType, String curGid) {
    super(context, callBacks, layerType, curGid);

    // Views must be looked up before `bindListeners` attaches listeners to them, so these two
    // calls must stay in this order.
    initViews(context);
    bindListeners();

    setWindowType(106);
    setScreenOrientationType(0);
  }

  // 设置房间相关信息
  @Override
  public void setRoomInfo(String gameName, String roomId, int seatSize) {
    topView.setGameName(gameName);
    topView.setRoomId(roomId);
    //1：生成一个座位组件
    int screenMeasureWidth = ResolutionUtils.getScreenWidth(getContext());
    int screenMeasureHeight = ResolutionUtils.getScreenHeight(getContext());
    // Per-seat width comes from the longer screen side minus the right invite column and 20dp of
    // margin on each side, split into six. For example, a 2340px side, a 400px invite column and
    // 60px for 20dp give 2340 - 400 - 120 = 1820, then 1820 / 6 = 303.
    int basePhoneWidth = Math.max(screenMeasureWidth, screenMeasureHeight)
        - ResourceUtils.getDimen(R.dimen.right_invite_width)
        - ResolutionUtils.dip2Px(20) * 2;
    basePhoneWidth /= 6;
    seatsView.initSeats(seatSize, basePhoneWidth);
    //2：计算列表总体长度
    int seatLayoutHeight = seatsView.getSeatSize();
    // Rows of seats: fewer than 6 seats use one row per seat; otherwise the count is capped at 12
    // and halved, rounding up. For example, 4 gives 4, 7 gives 4, 12 gives 6 and 15 gives 6. The
    // product plus 10dp is written to the seat layout's width.
    int totalHeight = seatLayoutHeight * (seatSize < 6 ? seatSize : ((seatSize > 12 ? 12 : seatSize) + 1) / 2)
        + ResolutionUtils.dip2Px(10);
    seatsView.getSeatLayout().getLayoutParams().width = totalHeight;
  }

  //设置顶部边栏展开
  @Override
  public void setTopBarExpanded(boolean expand) {
    this.topBarExpanded = expand;
    topView.setExpanded(topBarExpanded);
  }

  @Override
  public void setBackground(String bgType, boolean cleanNeed, Drawable drawable) {
    // With `cleanNeed` only the given drawable is shown. Otherwise the drawable is a placeholder
    // that stays visible until the image is ready, and is then removed so it does not show behind
    // the loaded image. On a failed load the placeholder stays.
    if (cleanNeed) {
      bgImage.setBackgroundDrawable(drawable);
    } else {
      //这里先去设置一个占位资源,然后loadImage
      bgImage.setBackgroundDrawable(drawable);
      bgImage.setAutoTransforToWebpFlag(false);
      ImageLoader.loadImage(bgImage, bgType, drawable, drawable,
          new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(Exception e) {

            }

            @Override
            public void onResourceReady(Object object, boolean isFromMemoryCache, DataSource dataSource) {
              bgImage.setBackgroundDrawable(null);
            }
          });
    }
  }

  private void initViews(Context context) {
    rootView = LayoutInflater.from(context).inflate(R.layout.layout_team_room_land, getBaseLayer(), true);
    bgImage = findViewById(R.id.iv_bg);
    containerLayout = rootView.findViewById(R.id.rl_container);

    svgaBackground = findViewById(R.id.svga_bg);
    gifBackground = findViewById(R.id.gif_bg);

    topView = findViewById(R.id.view_top);
    seatsView = findViewById(R.id.view_seats);
    matchSuccessView = findViewById(R.id.view_match_success);
    recordView = findViewById(R.id.view_record);
    barrageShowView = (BarrageShowView) (Object) findViewById(R.id.view_barrage_show);
    barrageInputView = findViewById(R.id.view_barrage_input);
    statusTips = findViewById(R.id.tv_status_tips);
    waitingHostTips = findViewById(R.id.tv_waiting_host_tips);
    modeSelectGuide = findViewById(R.id.tv_mode_select_guide_tips);
    inviteListView = findViewById(R.id.view_invite);
    matchingSvga = findViewById(R.id.svga_matching);
    mainLayout = findViewById(R.id.rl_main);
    View mMatchCancelButton = findViewById(R.id.iv_matching_cancel);
    final LandscapeBottomView logicInvitePanel = findViewById(R.id.view_bottom);
    // 设置触发器
    logicInvitePanel.bindTriggerView(mMatchCancelButton);
    bottomView = logicInvitePanel;
    // coin success svga
    coinSvga = findViewById(R.id.svg_coin_success);
    // Forward fill without clearing after stop keeps the last frame of the coin animation on
    // screen when it ends.
    coinSvga.setFillMode(SVGAImageView.FillMode.Forward);
    coinSvga.setClearsAfterStop(false);
    invitePopup = new BarragePanelController(getContext());
    // Panel width is the root width minus the invite column, the popup anchor width, 10% of the
    // root width and 10dp. For example, root 2340, column 400 and popup 200 give 2340 - 400 - 200
    // - 234 - 30 = 1476. The left margin is 10% of the root in LTR, or column + popup + 10dp (630
    // here) in RTL.
    invitePopup.setLayoutProvider(new BarragePanelController.PanelLayoutProvider() {
      @Override
      public int getPanelWidth(View popupView) {
        final int gameWidth = rootView.getMeasuredWidth();
        final int panelWidth = (int) (gameWidth - ResourceUtils.getDimen(R.dimen.right_invite_width)
            - popupView.getWidth() - gameWidth * 0.1 - ResolutionUtils.dip2Px(10));
        return panelWidth;
      }

      @Override
      public int getLeftMargin(View popupView) {
        if (LanguageUtils.isLtr()) {
          return (int) ((rootView.getMeasuredWidth()) * 0.1);
        } else {
          return ResourceUtils.getDimen(R.dimen.right_invite_width) + popupView.getWidth()
              + ResolutionUtils.dip2Px(10);
        }
      }
    });
  }

  /**
   * 绑定事件
   */
  private void bindListeners() {
    //top view event
    topView.setListener(new TopBarView.TopBarListener() {
      @Override
      public void onBackClick() {
        if (listener != null) {
          listener.onBackClick();
        }
      }

      @Override
      public void onMenuClick() {
        if (listener != null) {
          listener.onMenuClick();
          // The top bar is collapsed after a menu click only when a listener exists to handle it.
          hideTopBar();
        }
      }

      @Override
      public void onCollapseClick() {
        hideTopBar();
      }

      @Override
      public void onRuleClick() {
        if (listener != null) {
          listener.onRuleClick();
        }
      }
    });
    // SEAT list
    seatsView.setSeatClickListener(new SeatListView.SeatClickListener() {
      @Override
      public void onSeatClick(int index) {
        if (listener != null) {
          listener.onSeatClick(index);
        }
      }
    });

    bottomView.setListener(new BottomActionView.BottomActionListener() {
      @Override
      public void onBarrageClick() {
        //显示弹幕面板
        if (invitePopup.getContainer().getParent() == null) {
          getExtLayer().addView(invitePopup.getContainer(), -1, -1);
        }
        if (!invitePopup.isShowing()) {
          invitePopup.show(bottomView.getAnchorView());
        }

        if (listener != null) {
          listener.onBarrageClick();
        }
      }

      @Override
      public void onMatchClick() {
        if (listener != null) {
          listener.onMatchClick();
        }

        // Starting a match drops any pending guide task and hides a bubble that is already
        // visible.
        cancelGuideTask();
        hideGuideBubble();
      }

      @Override
      public void onStartClick() {
        if (listener != null) {
          listener.onStartClick();
        }
      }

      @Override
      public void onCancelMatchClick() {
        if (listener != null) {
          listener.onCancelMatchClick();
        }
      }

      @Override
      public void onModeClick() {
        if (listener != null) {
          listener.onModeClick();
        }
      }
    });
    // submit
    barrageInputView.setSubmitListener(new BarrageInputView.InputSubmitListener() {
      @Override
      public void onSubmit(String msg, int bgColor) {
        if (listener != null) {
          listener.sendBarrage(msg, bgColor);
        }
        // Casts the window context to `Activity`, so the window must be created with an Activity
        // context.
        ImeUtil.hideIME((Activity) getContext());
      }
    });

    invitePopup.setListener(new BarragePanelView.BarrageListener() {
      @Override
      public void onBarrageSelected(String msg, int bgColor) {
        if (listener != null) {
          listener.sendQuickBarrage(msg, bgColor);
        }
      }

      @Override
      public void onInputClick() {
        showInputDialog();
        if (listener != null) {
          listener.onInputClick();
        }
      }
    });
  }

  private void showInputDialog() {
    // The keyboard listener is created once but registered on every dialog show. When the keyboard
    // closes, it dismisses the dialog and unregisters itself, so the next show registers it again.
    if (keyboardListener == null) {
      keyboardListener = new KeyboardHelper.OnKeyboardShowListener(this) {
        @Override
        public void onShow(boolean isShowing, int keyboardHeight) {
          MLog.info("WereWolfWindow", "keyboard: isShowing = %b, height = %d", isShowing,
              keyboardHeight);
          if (!isShowing) {
            if (inputDialog != null && inputDialog.isShowing()) inputDialog.dismiss();
            KeyboardHelper.unwatchKeyboardStatus(
                LandscapeTeamMatchWindow.this, keyboardListener);
          }
        }
      };
    }
    KeyboardHelper.watchKeyboardStatus(this, keyboardListener);
    // The input dialog and its own `BarrageInputView` are built on first use and reused
    // afterwards. Its submit sends the barrage and hides the IME for that dialog's edit text.
    if (inputDialog == null) {
      final BarrageInputView inputView = new BarrageInputView(getContext());
      inputDialog = new InputDialog(getContext(), inputView);
      inputView.setSubmitListener(new BarrageInputView.InputSubmitListener() {
        @Override
        public void onSubmit(String msg, int bgColor) {
          if (listener != null) {
            listener.sendBarrage(msg, bgColor);
          }
          ImeUtil.hideIME(inputDialog.getContext(), inputView.getEditText());
        }
      });
    }
    inputDialog.show();
  }

  /**
   * The svga background is reset only when it is animating, while the gif view is always cleared
   * and hidden. Each reset sets `backgroundReady` to false so the next return to page 0 loads
   * again. The static `bgImage` is made visible again underneath.
   */
  private void resetBackgrounds() {
    if (svgaBackground != null && svgaBackground.isAnimating()) {
      svgaBackground.stopAnimation();
      svgaBackground.setVisibility(View.GONE);
      backgroundReady = false;
    }
    if (gifBackground != null) {
      ImageLoader.clear(gifBackground);
      gifBackground.setVisibility(View.GONE);
      backgroundReady = false;
    }
    if (bgImage != null && bgImage.getVisibility() == View.GONE) {
      bgImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The enter methods run before `currentPage` is updated, so they and this method can still check
   * the page being left. For example, 1 → 0 takes the animated `enterUserInfoPageFromMatching`,
   * while 2 → 0 takes `enterUserInfoPage`. 2 → 2 runs no transition, but tips, background and coin
   * entry are still refreshed.
   */
  private void changePage(int nextPage) {
    MLog.info("WereWolfWindow", "changePage %d", nextPage);

    if (nextPage == 0) {
      if (currentPage == 1) {
        enterUserInfoPageFromMatching();
      } else {
        enterUserInfoPage();
      }
    } else if (nextPage == 1) {
      enterMatchingPage();
    } else if (nextPage == 2) {
      if (currentPage == 1) {
        enterTeamPageFromMatching();
      } else if (currentPage == 0) {
        enterTeamPage();
      }
    }

    // The waiting-host tip appears only on the team page while the team is not ready;
    // `setTeamReady` applies the same rule when readiness changes between page switches.
    if (!teamReady && nextPage == 2) {
      setWaitingHostTipsVisible(true);
    } else {
      setWaitingHostTipsVisible(false);
    }

    currentPage = nextPage;

    // Only the user info page shows the animated background; any other page stops it and restores
    // the static image.
    if (currentPage == 0) {
      if (!backgroundReady) {
        updateBackground();
      }
    } else {
      resetBackgrounds();
    }

    // The coin entry exists only after `setCoinEntry` and is shown only on the matching page.
    if (coinEntryView != null) {
      if (nextPage == 1) {
        coinEntryView.setVisibility(VISIBLE);
      } else {
        coinEntryView.setVisibility(GONE);
      }
    }
  }

  /**
   * The inflated entry is placed at the bottom centre of the container, 20dp above its bottom
   * edge, and starts hidden until `changePage` enters page 1.
   */
  @Override public void setCoinEntry(Context context, int coins) {
    if (containerLayout != null && context != null) {
      coinEntryView = LayoutInflater.from(context).inflate(R.layout.layout_gold_matcher_entry, null);
      RelativeLayout.LayoutParams params =
          new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_HORIZONTAL);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
      params.bottomMargin = ResolutionUtils.dip2Px(20);
      coinEntryView.setLayoutParams(params);
      TextView tvCoins = coinEntryView.findViewById(R.id.tv_coins_entry);
      tvCoins.setText(String.valueOf(coins));
      containerLayout.addView(coinEntryView);
      coinEntryView.setVisibility(GONE);
    }
  }

  /**
   * Bottom bar and seats become INVISIBLE rather than GONE, so they keep their space in the
   * layout.
   */
  @Override public void resetToIdle() {
    stopCountdown();
    hideMatchingSvga();
    hideStatusTip();
    bottomView.setVisibility(View.INVISIBLE);
    seatsView.setVisibility(View.INVISIBLE);
  }

  @Override
  public void showMatchedUsers(List<UserInfoKS> members) {
    matchSuccessView.setVisibility(VISIBLE);
    matchSuccessView.setData(members);
  }

  @Override
  public void setInviteCallback(IInviteCallback callback) {
    inviteListView.setInviteCallback(callback);
  }

  @Override
  public void setInviteItems(List<InviteItem> items) {
    inviteListView.setInviteItems(items);
  }

  @Override
  public void showMatchingPage() {
    MLog.info("WereWolfWindow", "set currentPage matching");
    cancelGuideTask();
    // Hides the soft keyboard through an `Activity` cast before entering matching; a pending guide
    // is cancelled first so it cannot pop over the matching page.
    ImeUtil.hideIME((Activity) getContext());
    changePage(1);
  }

  @Override
  public void showTeamPage() {
    MLog.info("WereWolfWindow", "set currentPage team");
    changePage(2);
    // The flag defaults to true, meaning the guide has not been shown yet; `GuideTask` stores
    // false once the bubble appears. The task is removed again by a match click,
    // `showMatchingPage` and `showUserInfoPage`.
    if (SettingFlags.getBoolean("team_game_match_guide_shown", true)) {
      if (guideTask == null) {
        guideTask = new GuideTask();
      }
      postDelayed(guideTask, 20 * 1000);
    }
  }

  /**
   * Shows the guide bubble only if the bottom bar allows it, records it as shown, and posts a
   * separate hide after 5 seconds. `cancelGuideTask` does not remove that hide runnable.
   */
  class GuideTask implements Runnable {
    @Override
    public void run() {
      if (bottomView == null || !bottomView.canShowGuide()) {
        return;
      }
      bottomView.setGuideVisible(true);
      SettingFlags.setBoolean("team_game_match_guide_shown", false);
      postDelayed(new Runnable() {
        @Override public void run() {
          hideGuideBubble();
        }
      }, 5 * 1000);
    }
  }

  private void cancelGuideTask() {
    if (guideTask == null) {
      return;
    }
    removeCallbacks(guideTask);
  }

  @Override
  public void showUserInfoPage() {
    MLog.info("WereWolfWindow", "set currentPage user info");
    cancelGuideTask();
    changePage(0);
  }

  @Override
  public void showMatchSuccessTip() {
    stopCountdown();
    hideMatchingSvga();
    showStatusTip(ResourceUtils.getString(R.string.team_game_room_match_success),
        0xFFFFC102);
  }

  @Override
  public void showMatchButton() {
    if (bottomView == null) return;
    bottomView.showMatchButton();
  }

  @Override
  public void hideMatchButton() {
    if (bottomView == null) return;
    bottomView.hideMatchButton();
  }

  @Override
  public int getCurrentPage() {
    return currentPage;
  }

  @Override
  public void showTopBar() {
    topView.show();
  }

  @Override
  public void hideTopBar() {
    topView.hide();
  }

  @Override
  public void setTopBarClickable(boolean clickable) {
    topView.setBarClickable(clickable);
  }

  @Override
  public void showGuideTips() {
    if (modeSelectGuide == null) {
      return;
    }
    modeSelectGuide.setVisibility(VISIBLE);
    // animation guide tip
    guideAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0f);
    guideAnimation.setDuration(200);
    guideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    modeSelectGuide.setAnimation(guideAnimation);
    guideAnimation.start();
    // auto hide tip task
    if (hideGuideTask == null) {
      hideGuideTask = new Runnable() {
        @Override
        public void run() {
          hideGuideTips();
          hideGuideTask = null;
        }
      };
    }
    // The runnable is reused while it is pending and is removed by `hideGuideTips`, so an early
    // manual hide also drops the timed hide.
    YYTaskExecutor.postToMainThread(hideGuideTask, 5 * 1000);
  }

  @Override
  public void hideGuideTips() {
    if (modeSelectGuide == null) {
      return;
    }
    if (hideGuideTask != null) {
      YYTaskExecutor.removeRunnableFromMainThread(hideGuideTask);
    }
    if (guideAnimation != null) {
      guideAnimation.cancel();
    }
    modeSelectGuide.setVisibility(GONE);
  }

  @Override
  public boolean handleBackPress() {
    // Back presses close the info popup first, then the barrage/invite panel. Returning false
    // means nothing here consumed the press and the caller handles it.
    if (infoPopView != null && infoPopView.isShowing()) {
      infoPopView.dismiss();
      return true;
    }
    if (invitePopup.isShowing()) {
      invitePopup.hide(true);
      return true;
    }
    return false;
  }

  @Override
  public void setTopProgress(String text, long total, long progress, boolean progressMode) {
    if (topView != null) {
      topView.setProgress(text, total, progress, progressMode);
    }
  }

  @Override
  public void setTopBarVisibility(boolean visible) {
    if (topView != null) {
      topView.setBarVisible(visible);
    }
  }

  @Override
  public void setInviteListVisible(boolean visible) {
    if (inviteListView != null) {
      inviteListView.setInviteVisible(visible);
    }
  }

  @Override public void playCoinSuccess() {
    if (coinSvga != null) {
      coinSvga.setVisibility(VISIBLE);
      // The coin animation is loaded through the dynamic resource loader and started only once
      // loaded. On failure the view stays visible with nothing playing.
      DyResLoader.INSTANCE.loadSvga(coinSvga, com.yy.game.GameResources.coinSuccessSvga, new ISvgaLoadCallback() {
        @Override public void onFinished(SVGAVideoEntity svga) {
          if (coinSvga != null) {
            coinSvga.startAnimation();
          }
        }

        @Override public void onFailed(Exception e) {

        }
      });
    }
  }

  private void updateBackground() {
    // Leaves the background unchanged when no listener or URL is available. Only URLs ending in
    // `.svga` or `.gif` are loaded; any other suffix is ignored.
    if (listener == null || StringUtils.isEmpty(listener.getBackgroundUrl())) {
      return;
    }

    String url = listener.getBackgroundUrl();

    MLog.info("WereWolfWindow", "setGameMiddlePageBackground svga url: %s", url);

    if (!StringUtils.isEmpty(url) && !backgroundReady) {
      if (url.endsWith(".svga")) {
        loadSvgaBackground(url);
      } else if (url.endsWith(".gif")) {
        loadGifBackground(url);
      }
    }
  }

  private void loadSvgaBackground(String url) {
    if (svgaBackground == null) {
      return;
    }
    SvgaLoader.load(svgaBackground, url, new ISvgaLoadCallback() {
      @Override public void onFinished(SVGAVideoEntity svga) {
        if (svga == null || svgaBackground == null) {
          return;
        }

        // The load can finish after the user has left page 0; the animation then is not started
        // and `backgroundReady` stays false, so a later return retries.
        if (currentPage != 0) {
          return;
        }

        svgaBackground.setVisibility(VISIBLE);
        svgaBackground.startAnimation();

        backgroundReady = true;
        if (bgImage != null && bgImage.getVisibility() == VISIBLE) {
          bgImage.setVisibility(GONE);
        }
      }

      @Override public void onFailed(Exception exception) {
        MLog.error("WereWolfWindow", "load svga failed: %s", exception.getMessage());
        backgroundReady = false;
      }
    });
  }

  private void loadGifBackground(String url) {
    if (gifBackground == null) {
      return;
    }
    gifBackground.setVisibility(VISIBLE);
    ImageLoader.loadImage(gifBackground, url, null, null,
        new ImageLoader.ImageLoadListener() {
          @Override
          public void onLoadFailed(Exception e) {
            MLog.error("WereWolfWindow", "load gif failed: %s", e.getMessage());
            backgroundReady = false;
            gifBackground.setVisibility(View.GONE);
          }

          @Override
          public void onResourceReady(Object resource, boolean isFromMemoryCache, DataSource dataSource) {
            // A gif that finishes after leaving page 0 is hidden again and not marked ready; on
            // page 0 it replaces the static image.
            if (currentPage != 0) {
              gifBackground.setVisibility(View.GONE);
            } else {
              backgroundReady = true;
              if (bgImage != null && bgImage.getVisibility() == VISIBLE) {
                bgImage.setVisibility(GONE);
              }
            }
          }
        });
  }

  private void setWaitingHostTipsVisible(boolean visible) {
    if (visible) {
      waitingHostTips.setVisibility(VISIBLE);
    } else {
      waitingHostTips.setVisibility(GONE);
    }
  }

  /**
   * The target translation is the invite list width on the matching page and 0 otherwise. Nothing
   * happens if the invite list is already there. Animated: with a width of 400, LTR moves the main
   * layout to 200 and the invite list to 400, and RTL uses -200 and -400. The unanimated branch
   * sets both views to the full target.
   */
  private void slideLayouts(int nextPage, boolean animated) {
    int currentPosition = (int) inviteListView.getTranslationX();
    int nextPosition = 0;

    if (nextPage == 1) {
      nextPosition = inviteListView.getMeasuredWidth();
    }

    if (currentPosition == nextPosition) {
      return;
    }

    if (animated) {
      boolean isLtr = LanguageUtils.isLtr();
      ObjectAnimator main = ObjectAnimator.ofFloat(mainLayout, "translationX",
          isLtr ? (float) (nextPosition / 2) : -nextPosition / 2);
      ObjectAnimator invite = ObjectAnimator.ofFloat(inviteListView, "translationX",
          isLtr ? (float) nextPosition : -nextPosition);
      AnimatorSet set = new AnimatorSet();
      set.setDuration(animDuration);
      set.playTogether(main, invite);
      set.start();
    } else {
      mainLayout.setTranslationX(nextPosition);
      inviteListView.setTranslationX(nextPosition);
    }
  }

  /**
   * One instance is reused for the whole countdown, and `seconds` carries the value for the next
   * tick.
   */
  class CountdownTask implements Runnable {
    private int seconds;

    public void setSeconds(int seconds) {
      this.seconds = seconds;
    }

    @Override
    public void run() {
      onCountdownTick(seconds);
    }
  }

  private void startCountdown() {
    if (countdownTask == null) {
      countdownTask = new CountdownTask();
    }
    // The first tick fires one second after matching starts and shows 1.
    countdownTask.setSeconds(1);
    postDelayed(countdownTask, 1000);
  }

  private void stopCountdown() {
    if (countdownTask != null) {
      removeCallbacks(countdownTask);
    }
  }

  /**
   * Each tick shows the elapsed seconds, then reposts itself with second + 1 for one second later.
   * At 5 the bottom bar is told the wait timed out and the match button comes back, and counting
   * continues until `stopCountdown` removes the callback.
   */
  private void onCountdownTick(int second) {
    if (bottomView == null) {
      return;
    }
    showStatusTip(
        String.format(ResourceUtils.getString(R.string.team_game_room_match_timer_tips), second),
        Color.WHITE);
    if (second == 5) {
      bottomView.onWaitTimeout();
      bottomView.showMatchButton();
    }
    countdownTask.setSeconds(second + 1);
    postDelayed(countdownTask, 1000);
  }

  private void showStatusTip(String tip, int color) {
    if (statusTips == null) return;
    statusTips.setVisibility(VISIBLE);
    statusTips.setTextColor(color);
    statusTips.setText(tip);
  }

  private void hideStatusTip() {
    if (statusTips == null) return;
    // Hiding the status tip also stops the countdown, so a later tick cannot make the tip visible
    // again.
    stopCountdown();
    statusTips.setVisibility(GONE);
  }

  @Override
  public void onAttach() {
    // The barrage view is set up before the base attach logic runs, and cleared in `onDetached`
    // before the base detach logic.
    barrageShowView.initBarrageView(2);
    super.onAttach();
  }

  @Override
  public void onDetached() {
    barrageShowView.clear();
    topView.hide();
    super.onDetached();
  }

  //== recording views
  @Override
  public void addRecord(String text, int color) {
    recordView.addRecord(text, color);
  }

  @Override
  public void updateRecord(int index) {
    recordView.updateRecord(index);
  }

  @Override
  public void removeRecord(int index) {
    recordView.removeRecord(index);
  }

  @Override
  public void hideOverlays() {
    if (invitePopup != null && invitePopup.isShowing()) {
      invitePopup.hide(false);
    }
    if (inputDialog != null && inputDialog.isShowing()) {
      inputDialog.dismiss();
    }
  }

  @Override
  public void setSeatUser(int index, UserInfoKS user) {
    seatsView.setSeatUser(index, user);
  }

  @Override
  public void setSeatState(int mNextEvict) {
    // During matching the seat is refreshed with the matching variant; on other pages with the
    // normal one.
    if (currentPage == 1) {
      seatsView.updateMatchingSeat(mNextEvict);
    } else {
      seatsView.updateSeat(mNextEvict);
    }
  }

  @Override
  public void setInviteNames(List<String> names) {
    invitePopup.setBarrages(names);
  }

  @Override
  public void addBarrage(String avatar, String nickname, int mRole) {
    // The nickname is passed as the barrage message and `mRole` as its background colour.
    barrageShowView.addBarrage(
        Barrage.builder().avatar(avatar).msg(nickname).bgColor(mRole).build());
  }

  /**
   * Used when entering the team page from page 0, or from any value other than 1 or 2. It restores
   * the top bar at once and jumps the layouts back with no animation.
   */
  private void enterTeamPage() {
    topView.setExpanded(topBarExpanded);
    topView.setActionsVisible(true);

    recordView.setVisibility(View.GONE);
    seatsView.setVisibility(View.VISIBLE);
    seatsView.setInviteEnabled(true);

    hideMatchingSvga();

    updateBottomStatus(2);
    updateBottomMode(2);

    slideLayouts(2, false);
  }

  private void enterTeamPageFromMatching() {
    hideStatusTip();
    bottomView.hideMatchButton();
    recordView.setVisibility(View.GONE);

    seatsView.setVisibility(View.VISIBLE);
    seatsView.setInviteEnabled(true);
    hideMatchingSvga();

    // The slide is animated here, so the top bar is restored only after `animDuration` and does
    // not change while the layouts are moving.
    slideLayouts(2, true);
    updateBottomStatus(2);
    updateBottomMode(2);

    YYTaskExecutor.postToMainThread(new Runnable() {
      @Override
      public void run() {
        if (topView == null) {
          return;
        }
        topView.setExpanded(topBarExpanded);
        topView.setActionsVisible(true);
      }
    }, animDuration);
  }

  private void enterMatchingPage() {
    // Returning early when already matching keeps the countdown and the matching animation from
    // being restarted.
    if (currentPage == 1) {
      return;
    }

    // The top bar is collapsed and its actions hidden, and open overlays are closed before the
    // slide, so none stay on top of the matching screen.
    topView.setExpanded(false);
    topView.setActionsVisible(false);

    hideStatusTip();
    hideOverlays();
    bottomView.hideMatchButton();

    playMatchingSvga();

    recordView.setVisibility(View.GONE);
    seatsView.setVisibility(View.VISIBLE);
    seatsView.setInviteEnabled(false);

    slideLayouts(1, true);
    updateBottomStatus(1);
    updateBottomMode(1);

    // The countdown starts last, after the bottom bar has been switched to matching mode.
    startCountdown();
  }

  /**
   * Swaps the seats for the record view at once, without sliding the layouts.
   */
  private void enterUserInfoPage() {
    if (currentPage == 1) {
      hideStatusTip();
      bottomView.hideMatchButton();
    }

    topView.setExpanded(topBarExpanded);
    topView.setActionsVisible(true);

    seatsView.setVisibility(View.GONE);
    recordView.setVisibility(View.VISIBLE);

    hideMatchingSvga();

    updateBottomStatus(0);
    updateBottomMode(0);
  }

  private void enterUserInfoPageFromMatching() {
    if (currentPage == 1) {
      hideStatusTip();
      bottomView.hideMatchButton();
    }
    hideMatchingSvga();
    updateBottomStatus(0);
    updateBottomMode(0);

    // The slide runs first. Seats are hidden and the record view shown only after `animDuration`,
    // so the seats stay visible while the layouts slide back.
    slideLayouts(0, true);

    YYTaskExecutor.postToMainThread(new Runnable() {
      @Override
      public void run() {
        if (topView != null) {
          topView.setExpanded(topBarExpanded);
          topView.setActionsVisible(true);
        }
        if (seatsView != null) {
          seatsView.setVisibility(GONE);
        }
        if (recordView != null) {
          recordView.setVisibility(View.VISIBLE);
        }
      }
    }, animDuration);
  }

  /**
   * Matching mode always hides the start button; the other pages show it only when the team is
   * ready.
   */
  private void updateBottomStatus(int mode) {
    if (mode == 1) {
      bottomView.setMatchingMode(true);
      bottomView.setStartVisible(false);
    } else {
      bottomView.setMatchingMode(false);
      if (teamReady) {
        bottomView.setStartVisible(true);
      } else {
        bottomView.setStartVisible(false);
      }
    }
  }

  /**
   * The mode selector appears only on the team page.
   */
  private void updateBottomMode(int mode) {
    if (mode == 2) {
      bottomView.setModeSelectVisible(true);
    } else {
      bottomView.setModeSelectVisible(false);
    }
  }

  @Override
  public void showBottomPanel() {
    bottomView.showPanel();
  }

  @Override
  public void hideBottomPanel() {
    bottomView.hidePanel();
  }

  @Override
  public void setTeamReady(boolean ready) {
    this.teamReady = ready;

    // Readiness is applied at once using the current page: the start button shows only outside
    // matching, and the waiting tip shows only on the team page while the team is not ready.
    if (ready) {
      if (currentPage != 1) {
        bottomView.setStartVisible(true);
      } else {
        bottomView.setStartVisible(false);
      }
      setWaitingHostTipsVisible(false);
    } else {
      bottomView.setStartVisible(false);
      if (currentPage == 2) {
        setWaitingHostTipsVisible(true);
      } else {
        setWaitingHostTipsVisible(false);
      }
    }
  }

  private void hideGuideBubble() {
    if (bottomView != null) {
      bottomView.setGuideVisible(false);
    }
  }

  /**
   * The view is shown right away and the animation starts only after the asset has loaded; a
   * failed load leaves it visible but empty.
   */
  public void playMatchingSvga() {
    matchingSvga.setVisibility(VISIBLE);
    SvgaLoader.load(matchingSvga, "matching.svga", new ISvgaLoadCallback() {
      @Override public void onFinished(SVGAVideoEntity svga) {
        if (matchingSvga != null) {
          matchingSvga.startAnimation();
        }
      }

      @Override public void onFailed(Exception exception) {
      }
    });
  }

  public void hideMatchingSvga() {
    matchingSvga.setVisibility(GONE);
    matchingSvga.stopAnimation();
  }
}
