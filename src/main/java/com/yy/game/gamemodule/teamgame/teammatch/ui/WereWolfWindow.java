/*
 * Runs a team-match room screen with three pages: user info, matching and team. changePage picks
 * an enter method from both the target page and the current page, then updates the waiting tip,
 * the animated background and the coin entry, and only then records the new page. Taps on the top
 * bar, seats, bottom actions and barrage widgets go to windowCallback when it is set. Delayed
 * runnables posted on this view drive a per-second matching counter, a team-page guide and a
 * five-second tip, and each has a cancel path.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.room.INoRoomMiniWindow;
import com.yy.appbase.util.KeyboardHelper;
import com.yy.appbase.widget.barrage.Barrage;
import com.yy.appbase.widget.barrage.BarrageShowView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.framework.core.ui.svga.SvgaLoader;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.BottomActionView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.RecordView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.SeatListView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.base.TopBarView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.dialog.InputDialog;
import com.yy.game.gamemodule.teamgame.teammatch.ui.popview.PopView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarrageInputView;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarragePanelController;
import com.yy.game.gamemodule.teamgame.teammatch.ui.widget.BarragePanelView;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;
import com.yy.hiyo.game.base.widget.IMatchSuccessView;

import java.util.List;

public class WereWolfWindow extends TeamMatchBaseWindow implements INoRoomMiniWindow {

    private static final String TAG = "WereWolfWindow";
    /**
     * A stored true, which is also the default when nothing is stored, means the team-page guide
     * is still due; GuideHideTask writes false once it has shown the guide, so later visits to the
     * team page no longer schedule it.
     */
    private static final String KEY_TEAM_GAME_GUIDE_SHOWN = "team_game_match_guide_shown";

    private View rootView;

    // Background
    private RecycleImageView bgImage;
    private SVGAImageView bgSvga;
    private RecycleImageView bgGif;
    /**
     * True while an SVGA or GIF background is playing. It stops playBackground from reloading on
     * every return to the user info page, and it is cleared whenever the animation is removed or
     * fails.
     */
    private boolean bgAnimShown = false;

    // Layers
    private TopBarView topView;
    private SeatListView seatsView;
    private RecordView recordView;
    private BottomActionView bottomView;

    private TextView waitingHostTips;

    private TextView statusTipsText;
    private TextView modeSelectGuideTips;

    private BarrageShowView barrageShowView;

    private SVGAImageView matchingSvga;

    private BarrageInputView barrageInputView;
    private Dialog inputDialog;
    private BarragePanelController inputPanel;
    private KeyboardHelper.OnKeyboardShowListener keyboardListener;

    private IMatchSuccessView matchSuccessView;

    /**
     * Page ids are compared with == in changePage, setSeatState and the enter methods, so they
     * must stay distinct.
     */
    private static final int PAGE_USER_INFO = 0;
    private static final int PAGE_MATCHING = 1;
    private static final int PAGE_TEAM = 2;

    /**
     * Set only at the end of changePage. The enter methods read it as the previous page, and the
     * async background callbacks read it to drop results that arrive after the page has changed.
     */
    private int currentPage = PAGE_USER_INFO;
    /**
     * Set by setTeamReady. It decides whether the start button shows outside matching and whether
     * the waiting tip shows on the team page.
     */
    private boolean teamModeEnabled = false;
    /**
     * Stored from setTopBarExpanded and reapplied each time a non-matching page is entered,
     * because entering matching forces host mode off.
     */
    private boolean hostMode = false;
    /**
     * Duration in milliseconds of the seat-container slide in animateSeatsPosition.
     */
    private long animDuration = 300L;

    private GuideHideTask guideHideTask;
    private CountdownTask countdownTask;

    private Animation scaleAnimation;

    private Runnable hideTipTask;

    private PopView popView;

    private View coinEntryView;

    /**
     * Builds one Barrage from the avatar, text and background colour, and hands it to the
     * on-screen barrage view.
     */
    @Override
    public void addBarrage(String avatar, String msg, int bgColor) {
        barrageShowView.addBarrage(Barrage.builder()
            .avatar(avatar)
            .msg(msg)
            .bgColor(bgColor)
            .build());
    }

    private YYRelativeLayout container;

    private SVGAImageView coinSuccessSvga;

    /**
     * initViews must run before bindListeners, because the listeners are attached to views that
     * initViews looks up from the inflated layout.
     */
    public WereWolfWindow(Context context, UICallBacks parent, AbstractWindow.WindowLayerType layerType, String name) {
        super(context, parent, layerType, name);
        initViews(context);
        bindListeners();
        setWindowType(106);
    }

    @Override
    public void setRoomInfo(String roomName, String bgUrl, int maxPlayerNum) {
        topView.setRoomName(roomName);
        topView.setBackgroundUrl(bgUrl);
        
        seatsView.initSeats(maxPlayerNum, 0);
        
        int widthDp = seatsView.getSeatWidth() * 4 + ResolutionUtils.dip2Px(10.0F);
        seatsView.getSeatsContainer().getLayoutParams().width = widthDp;
    }

    @Override
    public void setTopBarExpanded(boolean isExpanded) {
        this.hostMode = isExpanded;
        topView.setHostMode(isExpanded);
    }

    @Override
    public void setBackground(String url, boolean isGif, Drawable drawable) {
        if (isGif) {
            bgImage.setBackgroundDrawable(drawable);
        } else {
            bgImage.setBackgroundDrawable(drawable);
            bgImage.setAutoTransforToWebpFlag(false);
            ImageLoader.loadImage(bgImage, url, 0, 0, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadFailed(Exception e) {}
                
                @Override
                public void onResourceReady(Object resource, boolean fromCache, DataSource dataSource) {
                    bgImage.setBackgroundDrawable(null);
                }
            });
        }
    }

    private void initViews(Context context) {
        // The layout is attached straight to the base layer. setContentHeight later casts
        // rootView's layout params to FrameLayout.LayoutParams, so it relies on that parent being
        // a FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_werewolf_room, this.getBaseLayer(), true);
        container = (YYRelativeLayout) rootView.findViewById(R.id.rl_container);
        bgImage = (RecycleImageView) findViewById(R.id.iv_bg);
        bgSvga = (SVGAImageView) findViewById(R.id.svga_bg);
        bgGif = (RecycleImageView) findViewById(R.id.gif_bg);

        topView = (TopBarView) findViewById(R.id.view_top);
        seatsView = (SeatListView) findViewById(R.id.view_seats);
        recordView = (RecordView) findViewById(R.id.view_record);
        bottomView = (BottomActionView) findViewById(R.id.view_bottom);
        barrageShowView = (BarrageShowView) findViewById(R.id.view_barrage_show);
        barrageInputView = (BarrageInputView) findViewById(R.id.view_barrage_input);
        statusTipsText = (TextView) findViewById(R.id.tv_status_tips);
        waitingHostTips = (TextView) findViewById(R.id.tv_waiting_host_tips);
        matchingSvga = (SVGAImageView) findViewById(R.id.svga_matching);
        modeSelectGuideTips = (TextView) findViewById(R.id.tv_mode_select_guide_tips);
        inputPanel = new BarragePanelController(getContext());

        coinSuccessSvga = (SVGAImageView) findViewById(R.id.svg_coin_success);
        // Forward fill mode with clearsAfterStop off leaves the coin-success SVGA on its last
        // frame after it plays, instead of blanking it.
        coinSuccessSvga.setFillMode(SVGAImageView.FillMode.Forward);
        coinSuccessSvga.setClearsAfterStop(false);

        matchSuccessView = (IMatchSuccessView) findViewById(R.id.view_match_success);
    }

    private void bindListeners() {
        topView.setListener(new TopBarView.TopBarListener() {
            @Override
            public void onBackClick() {
                if (windowCallback != null) {
                    windowCallback.onBackClick();
                }
            }

            @Override
            public void onLeaveClick() {
                // The top panel is collapsed only when a callback exists to handle the leave; a
                // plain menu dismiss always collapses it.
                if (windowCallback != null) {
                    windowCallback.onLeaveClick();
                    hideTopBar();
                }
            }

            @Override
            public void onMenuDismiss() {
                hideTopBar();
            }

            @Override
            public void onHelpClick() {
                if (windowCallback != null) {
                    windowCallback.onHelpClick();
                }
            }
        });

        seatsView.setListener(new SeatListView.SeatClickListener() {
            @Override
            public void onSeatClick(int seatId) {
                if (windowCallback != null) {
                    windowCallback.onSeatClick(seatId);
                }
            }
        });

        bottomView.setListener(new BottomActionView.BottomActionListener() {
            @Override
            public void onBarrageClick() {
                // The quick barrage panel view is created in initViews but is added to the ext
                // layer only on the first tap, at full width and height (-1, -1). The parent check
                // keeps later taps from adding it twice.
                if (inputPanel.getView().getParent() == null) {
                    getExtLayer().addView(inputPanel.getView(), -1, -1);
                }
                if (!inputPanel.isShowing()) {
                    inputPanel.show(bottomView.getBarrageAnchor());
                }
                if (windowCallback != null) {
                    windowCallback.onBarrageClick();
                }
            }

            @Override
            public void onMatchClick() {
                if (windowCallback != null) {
                    windowCallback.onMatchClick();
                }
                // Starting a match drops any pending team-page guide and hides a guide that is
                // already shown, so it cannot appear over the matching page.
                cancelGuideTask();
                hideBottomGuide();
            }

            @Override
            public void onInviteClick() {
                if (windowCallback != null) {
                    windowCallback.onInviteClick();
                }
            }

            @Override
            public void onStartClick() {
                if (windowCallback != null) {
                    windowCallback.onStartClick();
                }
            }

            @Override
            public void onCancelMatchClick() {
                if (windowCallback != null)
                    windowCallback.onCancelMatchClick();
            }
        });

        barrageInputView.setListener(new BarrageInputView.InputSubmitListener() {
            @Override
            public void onSubmit(String text, int color) {
                if (windowCallback != null) {
                    windowCallback.onSendBarrage(text, color);
                }
                // The cast requires the window's context to be an Activity, or a
                // ClassCastException is thrown.
                ImeUtil.hideIME((Activity) getContext());
            }
        });


        inputPanel.setListener(new BarragePanelView.BarrageListener() {
            @Override
            public void onSend(String text, int color) {
                if (windowCallback != null) {
                    windowCallback.onSendQuickBarrage(text, color);
                }
            }

            @Override
            public void onInputClick() {
                showBarrageInput();
                if (windowCallback != null) {
                    windowCallback.onBarrageInputClick();
                }
            }
        });

    }

    /**
     * One keyboard listener is created lazily and registered on each call. When it sees the
     * keyboard close, it dismisses the dialog, restores the root height and unregisters itself, so
     * each opening pairs one watch with one unwatch.
     */
    private void showBarrageInput() {
        if (keyboardListener == null) {
            keyboardListener = new KeyboardHelper.OnKeyboardShowListener(this) {
                @Override
                public void onShow(boolean isKeyboardShowing, int softKeyboardHeight) {
                    MLog.info(TAG, "keyboard: isShowing = %b, height = %d", isKeyboardShowing, softKeyboardHeight);
                    if (!isKeyboardShowing) {
                        if (inputDialog != null && inputDialog.isShowing()) {
                            inputDialog.dismiss();
                        }
                        setContentHeight(false);
                        KeyboardHelper.unwatchKeyboardStatus(WereWolfWindow.this, keyboardListener);
                    }
                }
            };
        }

        // 监听键盘状态
        KeyboardHelper.watchKeyboardStatus(this, keyboardListener);

        // The dialog and its own input view are built once and reused. Its submit handler closes
        // the IME through the dialog's context and edit text, not the window's Activity.
        if (inputDialog == null) {
            final BarrageInputView inputView = new BarrageInputView(getContext());
            inputDialog = new InputDialog(getContext(), inputView);
            inputView.setListener(new BarrageInputView.InputSubmitListener() {
                @Override
                public void onSubmit(String text, int color) {
                    if (windowCallback != null) {
                        windowCallback.onSendBarrage(text, color);
                    }
                    ImeUtil.hideIME(inputDialog.getContext(), inputView.getEditText());
                }
            });
        }
        // The root height is pinned before the dialog shows, so the pinned value is the window
        // height measured before the keyboard appears.
        setContentHeight(true);
        inputDialog.show();
    }

    /**
     * With isMax the root view's height is fixed to this window's current pixel height; otherwise
     * it goes back to MATCH_PARENT. The keyboard listener in showBarrageInput makes the second
     * call.
     */
    private void setContentHeight(boolean isMax) {
        FrameLayout.LayoutParams old = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        if (isMax) {
            old.height = getHeight();
        } else {
            old.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        rootView.setLayoutParams(old);
    }

    /**
     * Stops and hides any background animation and clears bgAnimShown, so the next visit to the
     * user info page plays the background again. It then makes the static background image visible
     * if it had been hidden.
     */
    private void resetBackground() {
        if (bgSvga != null && bgSvga.isAnimating()) {
            bgSvga.stopAnimation();
            bgSvga.setVisibility(View.GONE);
            bgAnimShown = false;
        }
        
        if (bgGif != null) {
            ImageLoader.clear(bgGif);
            bgGif.setVisibility(View.GONE);
            bgAnimShown = false;
        }

        if (bgImage != null && bgImage.getVisibility() == View.GONE) {
            bgImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Going to the team page calls an enter method only from matching (the animated version) or
     * from user info (no animation); team to team skips it. The background and coin entry are
     * updated in every case. currentPage is assigned after the enter methods because
     * enterMatchingPage and enterUserInfoPage test it as the page being left.
     */
    private void changePage(int page) {
        MLog.info(TAG, "changePage %d", page);
        if (page == PAGE_USER_INFO) {
            enterUserInfoPage();
        } else if (page == PAGE_MATCHING) {
            enterMatchingPage();
        } else if (page == PAGE_TEAM) {
            if (this.currentPage == PAGE_MATCHING) {
                enterTeamPageFromMatching();
            } else if (this.currentPage == PAGE_USER_INFO) {
                enterTeamPage();
            }
        }

        // The waiting-for-host tip shows only on the team page while the team is not ready; every
        // other case hides it.
        if (!teamModeEnabled && page == PAGE_TEAM) {
            setGuideVisible(true);
        } else {
            setGuideVisible(false);
        }

        this.currentPage = page;

        if (this.currentPage == PAGE_USER_INFO) {
            if (!bgAnimShown) {
                playBackground();
            }
        } else {
            resetBackground();
        }

        // The coin entry, once created by setCoinEntry, is visible only on the matching page.
        if (coinEntryView != null) {
            if (page == PAGE_MATCHING) {
                coinEntryView.setVisibility(View.VISIBLE);
            } else {
                coinEntryView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setCoinEntry(Context context, int coinNum) {
        if (container == null || context == null) return;

        coinEntryView = LayoutInflater.from(context).inflate(R.layout.layout_gold_matcher_entry, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topMargin = (ResolutionUtils.getScreenHeight(context) - seatsView.getSeatsContainer().getMeasuredHeight())/2 +
                seatsView.getSeatsContainer().getMeasuredHeight() + ResolutionUtils.dip2Px(35f);
        layoutParams.topMargin = topMargin;
        coinEntryView.setLayoutParams(layoutParams);

        // 设置金币数量
        TextView textView = (TextView) coinEntryView.findViewById(R.id.tv_coins_entry);
        textView.setText(String.valueOf(coinNum));

        container.addView(coinEntryView);
        coinEntryView.setVisibility(View.GONE);
    }

    @Override
    public void resetToIdle() {
        stopCountdown();
        hideMatchingAnim();
        hideStatusTips();
        bottomView.setVisibility(View.INVISIBLE);
        seatsView.setVisibility(View.INVISIBLE);

    }

    /**
     * 展示匹配到的用户列表
     *
     * @param users  匹配到的用户列表
     */
    @Override
    public void showMatchedUsers(List<UserInfoKS> users) {
        matchSuccessView.setVisibility(VISIBLE);
        matchSuccessView.setData(users);
    }

    /**
     * The background url comes from windowCallback. Only urls ending in .svga or .gif are played;
     * any other suffix leaves the static image as it is.
     */
    private void playBackground() {
        if (windowCallback == null || StringUtils.isEmpty(windowCallback.getMiddlePageBgUrl())) {
            return;
        }
        final String bgUrl = windowCallback.getMiddlePageBgUrl();
        MLog.info(TAG, "setGameMiddlePageBackground svga url: %s", bgUrl);
        if (!StringUtils.isEmpty(bgUrl) && !bgAnimShown) {
            if (bgUrl.endsWith(".svga")) {
                playSvgaBackground(bgUrl);
            } else if (bgUrl.endsWith(".gif")) {
                playGifBackground(bgUrl);
            }
        }
    }

    private void playSvgaBackground(String url) {
        if (bgSvga == null) return;

        // The load is asynchronous. If the page is no longer user info when it finishes, the
        // animation is not started, which keeps it off the matching and team pages.
        SvgaLoader.load(bgSvga, url, new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity videoItem) {
                if (videoItem != null && bgSvga != null) {
                    if (currentPage != PAGE_USER_INFO) return;

                    bgSvga.setVisibility(View.VISIBLE);
                    bgSvga.startAnimation();
                    bgAnimShown = true;
                    if (bgImage != null && bgImage.getVisibility() == View.VISIBLE) {
                        bgImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(Exception e) {
                MLog.error(TAG, "load svga failed: %s", e.getMessage());
                bgAnimShown = false;
            }
        });
    }

    private void playGifBackground(String url) {
        if (bgGif == null) return;

        // The GIF view is shown before loading. On failure it is hidden again, and a late success
        // on another page hides it rather than replacing the static image.
        bgGif.setVisibility(View.VISIBLE);
        // Use standard ImageLoader for GIF
        ImageLoader.loadImage(bgGif, url, null, null, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(Exception e) {
                MLog.error(TAG, "load gif failed: %s", e.getMessage());
                bgAnimShown = false;
                bgGif.setVisibility(View.GONE);
            }

            @Override
            public void onResourceReady(Object resource, boolean z, DataSource dataSource) {
                // If we are no longer on user info page when loaded, hide it immediately
                if (currentPage != PAGE_USER_INFO) {
                    bgGif.setVisibility(View.GONE);
                } else {
                    bgAnimShown = true;
                    if (bgImage != null && bgImage.getVisibility() == View.VISIBLE) {
                        bgImage.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    // Invite gate
    @Override
    public void setInviteCallback(IInviteCallback callback) {
        bottomView.setInviteCallback(callback);
    }

    @Override
    public void setInviteItems(List<InviteItem> items) {
        bottomView.setInviteItems(items);
    }

    @Override
    public void showMatchingPage() {
        MLog.info(TAG, "set currentPage matching");
        cancelGuideTask();
        ImeUtil.hideIME((Activity)getContext());
        changePage(PAGE_MATCHING);
    }


    /**
     * changePage runs first, then the guide task is posted after 20 s if it is still due. Only one
     * GuideHideTask instance is kept, so removeCallbacks in cancelGuideTask can find it.
     */
    @Override
    public void showTeamPage() {
        MLog.info(TAG, "set currentPage team");
        changePage(PAGE_TEAM);
        if (SettingFlags.getBoolean(KEY_TEAM_GAME_GUIDE_SHOWN, true)) {
            if (guideHideTask == null) {
                guideHideTask = new GuideHideTask();
            }
            postDelayed(guideHideTask, 20 * 1000);
        }
    }

    /**
     * Removes a pending guide post without touching a guide already on screen; callers use
     * hideBottomGuide for that.
     */
    private void cancelGuideTask() {
        if (guideHideTask == null) {
            return;
        }
        removeCallbacks(guideHideTask);
    }

    @Override
    public void showUserInfoPage() {
        MLog.info(TAG, "set currentPage user info");
        cancelGuideTask();
        changePage(PAGE_USER_INFO);
    }

    @Override
    public void showMatchSuccessTip() {
        stopCountdown();
        hideMatchingAnim();
        showStatusTips(ResourceUtils.getString(R.string.team_game_room_match_success), -16126);
    }

    @Override
    public void showMatchButton() {
        if(bottomView == null){
            return;
        }
        bottomView.showMatchButton();
    }

    @Override
    public void hideMatchButton() {
        if(bottomView == null){
            return;
        }
        bottomView.hideMatchButton();
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void showTopBar() {
        topView.showPanel();
    }

    @Override
    public void hideTopBar() {
        topView.hidePanel();
    }

    @Override
    public void setTopBarClickable(boolean clickable) {
        topView.setMenuClickable(clickable);
    }

    @Override
    public void showGuideTips() {
        if (modeSelectGuideTips == null) {
            return;
        }
        modeSelectGuideTips.setVisibility(View.VISIBLE);
        scaleAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(200);//设置动画持续时间
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        modeSelectGuideTips.setAnimation(scaleAnimation);
        scaleAnimation.start();
        if (hideTipTask == null) {
            hideTipTask = new Runnable() {
                @Override
                public void run() {
                    hideGuideTips();
                    hideTipTask = null;
                }
            };
        }

        YYTaskExecutor.postToMainThread(hideTipTask, 5000);
    }

    @Override
    public void hideGuideTips() {
        if (modeSelectGuideTips == null) {
            return;
        }
        if (hideTipTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(hideTipTask);
        }

        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
        modeSelectGuideTips.setVisibility(View.GONE);
    }

    @Override
    public boolean handleBackPress() {
        if (popView != null && popView.isShowing()) {
            popView.dismiss();
            return true;
        }
        if (inputPanel.isShowing()) {
            inputPanel.hide(true);
            return true;
        }
        return false;
    }

    @Override
    public void setTopProgress(String progress, long timerCurrentSec, long timerTotalSec, boolean timerIsSeconds) {
        if (topView != null) {
            topView.setProgress(progress, timerCurrentSec, timerTotalSec, timerIsSeconds);
        }
    }

    @Override
    public void setTopBarVisibility(boolean show) {
        if (topView != null) {
            topView.setBarVisible(show);
        }
    }

    @Override
    public void setInviteListVisible(boolean visible) {
        if (bottomView != null) {
            bottomView.setInviteListVisible(visible);
        }
    }

    @Override
    public void playCoinSuccess() {
        if (coinSuccessSvga != null) {
            coinSuccessSvga.setVisibility(VISIBLE);
            DyResLoader.INSTANCE.loadSvga(coinSuccessSvga, GameResources.COIN_SUCCESS_SVGA, new ISvgaLoadCallback() {
                @Override
                public void onFinished(SVGAVideoEntity videoItem) {
                    if (coinSuccessSvga != null) {
                        coinSuccessSvga.startAnimation();
                    }
                }

                @Override
                public void onFailed(Exception e) {

                }
            });
        }
    }

    private void setGuideVisible(boolean show) {
        if (show) {
            waitingHostTips.setVisibility(View.VISIBLE);
        } else {
            waitingHostTips.setVisibility(View.GONE);
        }
    }


    /**
     * Only the matching and team pages move the seat container; any other value does nothing. For
     * matching, translationY centres it in this window. For example, a 1800px window, a 600px
     * container and a top of 300 give (1800-600)/2 - 300 = 300. The team page returns it to 0. If
     * it is already at the target, no animator starts. show chooses a 300 ms slide over an instant
     * jump.
     */
    private void animateSeatsPosition(int targetState, boolean show) {
        View topBarView = seatsView.getSeatsContainer();
        int currentTranslationY = (int) topBarView.getTranslationY();

        if (targetState == PAGE_MATCHING) {
            final int parentHeight = getMeasuredHeight();
            final int top = topBarView.getTop();
            final int h = topBarView.getMeasuredHeight();
            final int targetY = (parentHeight - h) / 2 - top;

            if (currentTranslationY == targetY) return;

            if (show) {
                ObjectAnimator.ofFloat(topBarView, "translationY", (float) targetY)
                    .setDuration(animDuration).start();
            } else {
                topBarView.setTranslationY(targetY);
            }
        } else if (targetState == PAGE_TEAM) {
            final int targetY = 0;

            if (currentTranslationY == targetY) return;

            if (show) {
                ObjectAnimator.ofFloat(topBarView, "translationY", (float) targetY)
                    .setDuration(animDuration).start();
            } else {
                topBarView.setTranslationY(targetY);
            }
        }
    }

    /**
     * Holds the value shown on the next tick. onCountdownTick reposts this same instance, so
     * removeCallbacks on it stops the whole chain.
     */
    class CountdownTask implements Runnable {
        private int countdown;

        public void setCountdown(int countdown) {
            this.countdown = countdown;
        }

        @Override
        public void run() {
            onCountdownTick(countdown);
        }
    }

    /**
     * When it runs, it shows the bottom guide if bottomView allows it, marks the guide as shown in
     * SettingFlags, and posts a hide 5 s later. That hide is a separate runnable that
     * cancelGuideTask does not remove.
     */
    class GuideHideTask implements Runnable {
        @Override
        public void run() {
            if (bottomView != null && bottomView.canShowGuide()) {
                bottomView.setGuideVisible(true);
                SettingFlags.setBoolean(KEY_TEAM_GAME_GUIDE_SHOWN, false);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideBottomGuide();
                    }
                }, 5 * 1000);
            }
        }
    }

    /**
     * Each call restarts the value at 1 and posts the first tick after one second.
     */
    private void startCountdown() {
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        countdownTask.setCountdown(1);
        postDelayed(countdownTask, 1000);
    }

    private void stopCountdown() {
        if (countdownTask != null) {
            removeCallbacks(countdownTask);
        }
    }

    /**
     * Counts upward once a second: the first tick shows 1 about 1 s after start, and the fifth
     * tick, at about 5 s, enables and shows the match button. Each tick reposts itself with
     * seconds + 1 until stopCountdown or hideStatusTips removes it.
     */
    private void onCountdownTick(int seconds) {
        if (bottomView == null) return;

        StringBuilder sb = new StringBuilder();
        sb.append(String.format(ResourceUtils.getString(R.string.team_game_room_match_timer_tips), seconds));

        showStatusTips(sb.toString(), -1);

        if (seconds == 5) {
            bottomView.enableMatchButton();
            bottomView.showMatchButton();
        }

        countdownTask.setCountdown(seconds + 1);
        postDelayed(countdownTask, 1000);
    }

    /**
     * color is applied directly as a text colour int; the counter passes -1.
     */
    private void showStatusTips(String tips, int color) {
        if (statusTipsText == null) return;

        statusTipsText.setVisibility(View.VISIBLE);
        statusTipsText.setTextColor(color);
        statusTipsText.setText(tips);
    }

    /**
     * Stops the counter as well, because a later tick would otherwise make the tips visible again.
     */
    private void hideStatusTips() {
        if (statusTipsText == null) return;

        stopCountdown();
        statusTipsText.setVisibility(View.GONE);
    }

    @Override
    public void onAttach() {
        barrageShowView.initBarrageView(2);
        super.onAttach();
    }

    @Override
    public void onDetached() {
        barrageShowView.clear();
        topView.hidePanel();
        stopCountdown();
        super.onDetached();
    }

    @Override
    public void addRecord(String record, int winCount) {
        recordView.addRecord(record, winCount);
    }

    @Override
    public void updateRecord(int position) {
        recordView.updateRecord(position);
    }

    @Override
    public void removeRecord(int index) {
        recordView.removeRecord(index);
    }

    @Override
    public void hideOverlays() {
        // Barrage
        if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hide(false);
        }

        // Input dialog
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    @Override
    public void setSeatUser(int seatIndex, UserInfoKS user) {
        seatsView.setSeatUser(seatIndex, user);
    }

    @Override
    public void setSeatState(int seatIndex) {
        if (currentPage == PAGE_MATCHING) {
            seatsView.setSeatMatching(seatIndex);
        } else {
            seatsView.resetSeat(seatIndex);
        }
    }

    @Override
    public void setInviteNames(List<String> names) {
        inputPanel.setItems(names);
    }

    /**
     * Used when coming from the user info page. The seats jump to the team position without
     * animation, unlike enterTeamPageFromMatching.
     */
    private void enterTeamPage() {
        topView.setHostMode(hostMode);
        topView.setButtonsEnabled(true);

        // Layers
        recordView.setVisibility(View.GONE);
        seatsView.setVisibility(View.VISIBLE);
        seatsView.setEditable(true);
        hideMatchingAnim();

        // Bottom actions
        updateBottomForPage(PAGE_TEAM);

        updateRecordForPage(PAGE_TEAM);
        animateSeatsPosition(PAGE_TEAM, false);
    }

    /**
     * Clears the counter tips and the match button left by matching, then slides the seats back up
     * from the centred matching position.
     */
    private void enterTeamPageFromMatching() {
        topView.setHostMode(hostMode);
        topView.setButtonsEnabled(true);
        hideStatusTips();
        bottomView.hideMatchButton();

        // Layers
        recordView.setVisibility(View.GONE);
        seatsView.setVisibility(View.VISIBLE);
        seatsView.setEditable(true);

        hideMatchingAnim();
        animateSeatsPosition(PAGE_TEAM, true);

        // Bottom actions
        updateBottomForPage(PAGE_TEAM);

        updateRecordForPage(PAGE_TEAM);
    }

    /**
     * Returns early if matching is already the current page, so a repeat call does not restart the
     * counter or the animation. Host mode and top buttons are turned off, the seats are locked and
     * centred, and the counter is started last.
     */
    private void enterMatchingPage() {
        if (currentPage == PAGE_MATCHING) {
            return;
        }

        topView.setHostMode(false);
        topView.setButtonsEnabled(false);

        hideStatusTips();
        hideOverlays();
        bottomView.hideMatchButton();

        showMatchingAnim();

        // Layers
        recordView.setVisibility(View.GONE);
        seatsView.setVisibility(View.VISIBLE);
        seatsView.setEditable(false);
        animateSeatsPosition(PAGE_MATCHING, true);

        // Bottom actions
        updateBottomForPage(PAGE_MATCHING);

        updateRecordForPage(PAGE_MATCHING);

        startCountdown();
    }

    private void enterUserInfoPage() {
        // Status tips and the match button exist only after matching, so they are cleared only
        // when leaving that page.
        if (currentPage == PAGE_MATCHING) {
            hideStatusTips();
            bottomView.hideMatchButton();
        }

        topView.setHostMode(hostMode);
        topView.setButtonsEnabled(true);

        // Layers
        seatsView.setVisibility(View.INVISIBLE);
        recordView.setVisibility(View.VISIBLE);

        hideMatchingAnim();

        // Bottom actions
        updateBottomForPage(PAGE_USER_INFO);

        updateRecordForPage(PAGE_USER_INFO);
    }

    /**
     * Matching hides both the start and barrage buttons. Other pages show barrage, and show start
     * only when teamModeEnabled is true.
     */
    private void updateBottomForPage(int page) {
        if (page == PAGE_MATCHING) {
            bottomView.setMatchingMode(true);
            bottomView.setStartButtonVisible(false);
            bottomView.setBarrageButtonVisible(false);
        } else {
            bottomView.setMatchingMode(false);
            bottomView.setBarrageButtonVisible(true);

            if (teamModeEnabled) {
                bottomView.setStartButtonVisible(true);
            } else {
                bottomView.setStartButtonVisible(false);
            }
        }
    }

    /**
     * Shows the bottom view's team actions only on the team page, whatever its record-related name
     * suggests.
     */
    private void updateRecordForPage(int page) {
        if (page == PAGE_TEAM) {
            bottomView.setTeamActionVisible(true);
        } else {
            bottomView.setTeamActionVisible(false);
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
        this.teamModeEnabled = ready;
        if (ready) {
            if (currentPage != PAGE_MATCHING) {
                bottomView.setStartButtonVisible(true);
            } else {
                bottomView.setStartButtonVisible(false);
            }
            setGuideVisible(false);
        } else {
            bottomView.setStartButtonVisible(false);
            if (currentPage == PAGE_TEAM) {
                setGuideVisible(true);
            } else {
                setGuideVisible(false);
            }
        }
    }


    private void hideBottomGuide() {
        if (bottomView != null) {
            bottomView.setGuideVisible(false);
        }
    }

    /**
     * Loads the matching SVGA and starts it when loading finishes. A failed load leaves the view
     * visible but empty until hideMatchingAnim.
     */
    public void showMatchingAnim() {
        matchingSvga.setVisibility(View.VISIBLE);
        SvgaLoader.load(matchingSvga, "matching.svga", new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity videoItem) {
                if (matchingSvga != null) {
                    matchingSvga.startAnimation();
                }
            }

            @Override
            public void onFailed(Exception e) {

            }
        });
    }

    public void hideMatchingAnim() {
        matchingSvga.setVisibility(View.GONE);
        matchingSvga.stopAnimation();
    }

}
