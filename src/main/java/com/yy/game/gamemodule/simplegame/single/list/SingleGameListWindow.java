/*
 * Full-screen window that pages through single-player games, shows each game's play button state,
 * and scrolls barrage messages about friends and other players over the list. Game data and every
 * action go through the SingleGameCallback presenter: the window pulls the list and selected id
 * from it, and reports switches, plays, downloads, back and share back to it. A selection pair,
 * selectedGameId and isGameSelected, is shared by the click, switch and download-progress paths. A
 * status layout covers the list with loading, network-error or error states until a non-empty list
 * arrives. A one-time guide overlay and the MPL transition both change what is visible.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;

import androidx.annotation.ColorInt;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.appbase.ui.widget.status.CommonStatusLayout;
import com.yy.appbase.ui.widget.status.IRequestCallback;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.game.R;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.gamemodule.simplegame.single.list.callback.SingleGameActionCallback;
import com.yy.game.gamemodule.simplegame.single.list.callback.SingleGameCallback;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleBullet;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGameListView;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGamePlayButton;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.singlegame.SingleGamePref;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SingleGameListWindow extends DefaultWindow implements View.OnClickListener,
    SingleGameActionCallback, SingleGameListView.SingleGameSelectListener {

    /**
     * Source of the game list, selection, download state and navigation; several paths use it
     * without a null check, so it must be non-null.
     */
    private SingleGameCallback presenter;
    SingleGameListView listView;
    private View contentView;
    private View guideView;
    private ViewStub guideStub;
    RecycleImageView guideFinger;
    ObjectAnimator fingerAnimator;
    private YYImageView backButton;
    private YYImageView shareButton;
    private YYImageView mplBanner;
    private SingleGamePlayButton playButton;

    /**
     * Set when a list arrives while the window is hidden; onShown replays the list from the
     * presenter and clears it.
     */
    private boolean pendingUpdate = false;
    /**
     * Game on the visible page, set only by onGameSelected; getGameId, playGame and
     * updateDownloadProgress all read their id from it.
     */
    private SingleGameMiddleInfo currentGameInfo;

    private boolean isHidden = false;

    private ClickThrottle clickThrottle = new ClickThrottle(300);

    /**
     * Id recorded by selectGame or a play action; back, share, onPlayGame and a finished download
     * reset it to "" together with isGameSelected.
     */
    private String selectedGameId;
    private boolean isGameSelected = false;
    private CommonStatusLayout statusLayout;
    private Context context;
    /**
     * Once true it is never cleared here, so every later onGameSelected keeps the play button
     * GONE.
     */
    private boolean inMplTransition = false;
    /**
     * True from guide inflation until dismissGuide; showBarrages drops barrages while it holds.
     */
    private boolean guideShowing = false;

    public SingleGameListWindow(Context context, UICallBacks uiCallBacks, SingleGameCallback mPresenter) {
        super(context, uiCallBacks, "SingleGameList");
        this.context = context;
        presenter = mPresenter;
        initViews();

        // The window type code is passed through unchanged; its meaning is defined by
        // DefaultWindow.
        setWindowType(110);
        setNeedFullScreen(true);
    }

    private void initViews() {
        // Inflated with a null parent, so the match-parent params in the addView call below set
        // its size.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.window_single_game_list_new, null);
        getBaseLayer().addView(contentView,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView = (SingleGameListView) contentView.findViewById(R.id.single_game_list_view);
        listView.setCallback(this);
        listView.setOnSelectListener(this);
        // The argument is passed straight to SingleGameListView.
        listView.initBarrage(2);

        playButton = (SingleGamePlayButton) contentView.findViewById(R.id.single_game_item_play);
        playButton.setOnClickListener(this);

        backButton = (YYImageView) contentView.findViewById(R.id.single_game_item_back);
        backButton.setOnClickListener(this);

        shareButton = (YYImageView) contentView.findViewById(R.id.single_game_item_share);
        shareButton.setOnClickListener(this);

        // Must follow the listView assignment, because the guide's tap handler forwards its touch
        // to listView's pager.
        setupGuide(contentView);

        mplBanner = findViewById(R.id.iv_mpl_banner);
        statusLayout = findViewById(R.id.status_layout);
        // Retry only asks the presenter to reload when checkNetworkAndLoad returns true; with no
        // network it shows the network error and sends no request.
        statusLayout.setRequestCallback(new IRequestCallback() {
            @Override
            public void onRequest(int status) {
                if (checkNetworkAndLoad()) {
                    presenter.retryLoad();
                }
            }
        });

        // Uses whatever list the presenter already holds; an empty list starts the loading state
        // and its timeout.
        showGameList(presenter.getGameList(), presenter.getSelectedGameId());
    }

    private void setupGuide(View contentView) {
        if (contentView == null) return;

        // The flag is written true right after the animation starts, so the guide appears at most
        // once while the preference keeps that value, even if it is never tapped.
        boolean hasShowedGuide = SingleGamePref.getBoolean("has_showed_guide", false);
        if (!hasShowedGuide) {
            guideShowing = true;
            guideStub = contentView.findViewById(R.id.single_game_new_guide_layout);
            guideView = guideStub.inflate();
            if (guideView == null) {
                return;
            }

            guideView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pass the tap on to the pager below the guide
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP, 500, 200, 0);
                    // The synthetic ACTION_UP at (500, 200) lets the tap that closes the guide
                    // also reach the pager.
                    if (listView.getViewPager() != null) {
                        listView.getViewPager().dispatchTouchEvent(motionEvent);
                    }
                    motionEvent.recycle();

                    dismissGuide();
                }
            });

            guideFinger = guideView.findViewById(R.id.single_game_guide_finger);

            startGuideAnimation();
            SingleGamePref.setBoolean("has_showed_guide", true);
        }
    }

    private void startGuideAnimation() {
        if(guideFinger == null) return;
        // Posting runs the setup after the current layout pass and defers reading the screen
        // width. Example: a half width of 540 gives 540 / 8 = 67 by integer division, so the
        // finger moves 0, -67, 67, 0 over 2800 ms after a 1000 ms delay.
        guideFinger.post(new Runnable() {
            @Override public void run() {
                int totalWidth = ResourceUtils.getHalfScreenWidth();
                int motionToWidth = totalWidth / 8;

                fingerAnimator =
                    ObjectAnimator.ofFloat(guideFinger, "translationX", 0, -motionToWidth, motionToWidth, 0);
                fingerAnimator.setStartDelay(1000);
                fingerAnimator.setTarget(guideFinger);
                fingerAnimator.setDuration(2800);

                fingerAnimator.addListener(animatorListener);
                fingerAnimator.setInterpolator(new LinearInterpolator());
                fingerAnimator.start();
            }
        });
    }

    /**
     * Closes the guide once the finger animation ends, so it disappears on its own even if the
     * user never taps.
     */
    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animator) {}

        @Override public void onAnimationEnd(Animator animator) {
            dismissGuide();
        }

        @Override public void onAnimationCancel(Animator animator) {}

        @Override public void onAnimationRepeat(Animator animator) {}
    };

    /**
     * Cancels the animator, removes the guide view, reopens barrages and then re-selects the
     * presenter's current game. The removal casts the layout root, so the inflated root must be a
     * YYFrameLayout.
     */
    private void dismissGuide() {
        if (fingerAnimator != null) {
            fingerAnimator.cancel();
            fingerAnimator = null;
        }

        if (contentView != null && guideView != null) {
            ((YYFrameLayout) contentView).removeView(guideView);
        }
        guideShowing = false;

        if (presenter != null) {
            selectGame(presenter.getCurrentGameId());
        }
    }

    /**
     * An empty or null list starts loading instead of clearing the pager. A non-empty list cancels
     * the pending timeout so the error state cannot appear over real data.
     */
    public void showGameList(List<SingleGameMiddleInfo> gameList, String selectedGameId) {
        if (FP.empty(gameList)) {
            checkNetworkAndLoad();
            return;
        }

        YYTaskExecutor.removeTask(loadTimeoutTask);

        if (statusLayout != null) {
            statusLayout.hideAllStatus();
        }

        // While hidden, only the flag is set; the list passed here is not kept, and onShown asks
        // the presenter for it again.
        if (!isHidden) {
            listView.updateGameList(gameList, selectedGameId);
        } else {
            pendingUpdate = true;
        }
    }

    public void showBarrages(List<SingleGameMiddleBullet> barrages) {
        if (isHidden || guideShowing || barrages == null || barrages.isEmpty()) {
            return;
        }

        scheduleBarrages(barrages);
    }

    /**
     * Texts and colours are resolved now and posted with growing delays. The Random uses a fixed
     * seed, so each call produces the same delay sequence. Example: draws of 3, 0 and 5 give
     * delays of 3000, 3000 and 8000 ms.
     */
    private void scheduleBarrages(List<SingleGameMiddleBullet> barrages) {
        if (barrages == null || barrages.isEmpty()) {
            return;
        }

        long delay = 0L;
        Random random = new Random(5L);

        final int size = barrages.size();
        for (int i = 0; i < size; i++) {
            SingleGameMiddleBullet barrage = barrages.get(i);
            if (barrage == null) {
                continue;
            }

            final String avatar = barrage.avatar;
            String text = "";
            int color = ResourceUtils.getColor(R.color.barrage_default);

            // A kind of -1 matches no branch, so that barrage is still posted with empty text and
            // the default colour.
            final int kind = barrageKind(barrage);
            if (kind == BIG_CHAMPION_FRIEND) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_friend_champion),
                    barrage.nickName, barrage.gameName);
                color = ResourceUtils.getColor(R.color.barrage_friend_champion);
            } else if (kind == BIG_RANK_FRIEND) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_friend_ranked),
                    barrage.nickName, barrage.rank, barrage.gameName);
                color = ResourceUtils.getColor(R.color.barrage_friend_ranked);
            } else if (kind == SMALL_FRIEND) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_friend_playing),
                    barrage.nickName);
                color = ResourceUtils.getColor(R.color.barrage_friend_play);
            } else if (kind == BIG_CHAMPION_OTHER) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_other_champion),
                    barrage.nickName, barrage.gameName);
                color = ResourceUtils.getColor(R.color.barrage_other_champion);
            } else if (kind == BIG_RANK_OTHER) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_other_ranked),
                    barrage.nickName, barrage.rank, barrage.gameName);
                color = ResourceUtils.getColor(R.color.barrage_other_ranked);
            } else if (kind == SMALL_OTHER) {
                text = StringUtils.formatWitUSLocal(
                    ResourceUtils.getString(R.string.single_game_middle_page_barrage_other_played),
                    barrage.nickName);
                color = ResourceUtils.getColor(R.color.barrage_other_play);
            }

            final String content = text;
            final int colorText = color;

            // Each barrage comes a random 0 to 7 seconds after the previous one
            delay += 1000 * random.nextInt(8);
            postBarrage(avatar, content, colorText, delay);
        }
    }

    /**
     * Keeps every runnable posted by postBarrage so cancelBarrages can remove them from the main
     * thread queue.
     */
    private List<Runnable> pendingBarrages = new ArrayList<>(20);

    /**
     * Each runnable checks listView when it runs, because it can fire seconds after scheduling.
     */
    private void postBarrage(final String avatar, final String text, @ColorInt final int textColor, long delay) {
        Runnable runnable = new Runnable() {
            @Override public void run() {
                if (listView != null) {
                    listView.addBarrage(avatar, text, textColor);
                }
            }
        };
        pendingBarrages.add(runnable);

        YYTaskExecutor.postToMainThread(runnable, delay);
    }

    private void cancelBarrages() {
        for (Runnable runnable : pendingBarrages) {
            if (runnable == null) {
                continue;
            }

            YYTaskExecutor.removeRunnableFromMainThread(runnable);
        }
    }

    /**
     * Internal kinds produced by barrageKind from bulletType: 1 to 4 map to the first four kinds
     * in order, 5 maps to SMALL_OTHER and 6 to BIG_RANK_OTHER.
     */
    private static final int BIG_CHAMPION_FRIEND = 0;
    private static final int BIG_RANK_FRIEND = 1;
    private static final int SMALL_FRIEND = 2;
    private static final int BIG_CHAMPION_OTHER = 3;
    private static final int BIG_RANK_OTHER = 4;
    private static final int SMALL_OTHER = 5;

    /**
     * Return the barrage kind
     *
     * @param barrage indicate the target barrage
     * @return the kind for target barrage, -1 mean invalid
     */
    private int barrageKind(SingleGameMiddleBullet barrage) {
        if (barrage == null) {
            return -1;
        }

        int kind = -1;
        switch (barrage.bulletType) {
            case 1 : {
                kind = BIG_CHAMPION_FRIEND;
                break;
            }
            case 2 : {
                kind = BIG_RANK_FRIEND;
                break;
            }
            case 3 : {
                kind = SMALL_FRIEND;
                break;
            }
            case 4 : {
                kind = BIG_CHAMPION_OTHER;
                break;
            }
            case 6 : {
                kind = BIG_RANK_OTHER;
                break;
            }
            case 5 : {
                kind = SMALL_OTHER;
                break;
            }
        }

        return kind;
    }

    @Override
    public void onAttach() {
        super.onAttach();
    }

    @Override
    public void onDetached() {
        // Removes queued barrage runnables before clearing the view so none adds a barrage after
        // the window is detached.
        cancelBarrages();

        if (listView != null) {

            listView.clearBarrage();

            listView.removeTip();
        }
        super.onDetached();
    }

    @Override
    public void onShown() {
        super.onShown();
        // The token is null when there is no service manager; otherwise the game info service must
        // be present.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20024337")
            .put("function_id", "show")
            .put("page_id", "1")
            .put("token", ServiceManagerProxy.getServiceManager() == null ? null
                : (ServiceManagerProxy.getServiceManager().getService(
                IGameInfoService.class)).getAlgorithmTokenUrlencode())
        );

        // Cleared before the deferred showGameList call; otherwise that call would see isHidden
        // and set pendingUpdate again instead of updating the list.
        isHidden = false;
        if (FP.empty(presenter.getGameList())) {
            checkNetworkAndLoad();
        } else {
            YYTaskExecutor.removeTask(loadTimeoutTask);
            if (statusLayout != null) {
                statusLayout.hideAllStatus();
            }
            // The flag is cleared only after the replay, which runs through showGameList with the
            // presenter's current list.
            if (pendingUpdate) {
                showGameList(presenter.getGameList(), presenter.getSelectedGameId());
                pendingUpdate = false;
            }
        }
        listView.startBarrage();
    }

    @Override
    public void onHidden() {
        super.onHidden();

        isHidden = true; // reset isHidden flag as true when onHidden() was called

        // Barrages pause here and resume in onShown through startBarrage.
        listView.pauseBarrage();
    }

    /**
     * Stores the id, but isGameSelected compares the presenter's selected id with the current
     * page's game id, not with gameId.
     */
    public void selectGame(String gameId) {
        selectedGameId = gameId;
        isGameSelected = TextUtils.equals(presenter.getSelectedGameId(), getGameId());
    }

    @Override
    public void onClick(View view) {
        // One shared throttle gates play, back and share, and onPlayGame also uses it, so any of
        // these blocks the others until isClickable allows again.
        if(!clickThrottle.isClickable()) {
            return;
        }

        clickThrottle.markClicked();

        final int id = view.getId();
        if (id == R.id.single_game_item_play) {
            playGame();

            // Called after playGame whatever playGame decided, including its early returns.
            presenter.onPlayGameAction();

        } else if (id == R.id.single_game_item_back) {
            selectedGameId = "";
            isGameSelected = false;
            if (presenter != null) {
                presenter.onBack();
            }
        }
        else if (id == R.id.single_game_item_share) {
            selectedGameId = "";
            isGameSelected = false;
            if (presenter != null) {
                presenter.onShareClick(getGameId());
            }
        }

    }

    /**
     * Checks are ordered: presenter permission, then game status, then network, then download.
     * Beta games toast and skip the full and maintenance checks; full or maintained games stop
     * with a toast.
     */
    private void playGame() {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20024337")
            .put("function_id", "play_click")
            .put("page_id", "1")
            .put("gid", getGameId())
            .put("token", ServiceManagerProxy.getServiceManager() == null ? null
                : (ServiceManagerProxy.getServiceManager().getService(
                IGameInfoService.class)).getAlgorithmTokenUrlencode())
        );
        if (currentGameInfo == null || !presenter.canPlay(currentGameInfo.gameId)) {
            return;
        }

        if (currentGameInfo.isBetaTest) {
            // Beta games only show a tip and still go on to start
            TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_beta_test_game),
                1);
        } else {
            if (currentGameInfo.isFull) {
                TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full),
                    1);
                return;
            }

            if (currentGameInfo.fixing) {
                TopToastUtils.showErrorToast(
                        ResourceUtils.getString(R.string.game_maintening),
                        1);
                return;
            }
        }

        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            TopToastUtils.showErrorToast(
                    ResourceUtils.getString(R.string.str_network_not_capable),
                    0);
            return;
        }

        if (!TextUtils.isEmpty(getGameId())) {

            boolean useRemoteDebug = RemoteGameDebugService.Companion.useRemoteIp(getGameId());
            if (useRemoteDebug) {
                GameDownloadUtils.clearDebugVersions();
            }

            // A remote-debug game skips the download check and always starts a download. A game
            // already downloading falls through and nothing else happens.
            boolean downloading = !useRemoteDebug && presenter.checkDownloading(currentGameInfo.gameId);
            if (!downloading) {
                presenter.startDownload(currentGameInfo.gameId);

                float progress = presenter.getDownloadProgress(getGameId());
                // The button shows at least 10%: a progress of 0.03 displays as 0.1, so the first
                // click shows visible progress at once.
                playButton.setProgress(Math.max(0.1f, progress));

                presenter.onGameLaunched(currentGameInfo.gameId);

                // Casts the window context, so the window must be created with an Activity.
                ToastUtils.showToast((Activity) getContext(), R.string.single_game_download_tip, 0);

                selectGame(currentGameInfo.gameId);
            }

        } else {
            MLog.info("AbstractWindow", "[onClick] wrong game, id: %s",
                currentGameInfo == null ? "null" : currentGameInfo.gameId);
        }
    }

    /**
     * Returns "" rather than null when there is no current game or it has no id, so callers can
     * use TextUtils.isEmpty.
     */
    public String getGameId() {
        return currentGameInfo != null && currentGameInfo.gameId != null ? currentGameInfo.gameId : "";
    }

    /**
     * Progress for any game other than the visible one is ignored.
     */
    public void updateDownloadProgress(String gameId, float progress) {
        if (TextUtils.isEmpty(getGameId()) || !TextUtils.equals(gameId, getGameId())) {
            return;
        }

        // A value strictly above 1 marks completion; exactly 1.0 still goes to setProgress. On
        // completion a pending selection is cleared and the presenter re-checks the download.
        if (progress > 1) {
            playButton.resetProgress();

            if (!TextUtils.isEmpty(selectedGameId)) {
                selectedGameId = "";
                isGameSelected = false;
                presenter.checkDownloading(getGameId());
            }

        } else {
            playButton.setProgress(Math.max(0.1f, progress));
        }
    }

    /**
     * Switching onto the game whose play was requested toggles its selected state.
     */
    @Override
    public void onGameSelected(SingleGameMiddleInfo gameInfo) {
        if (gameInfo == null) {
            MLog.error("AbstractWindow", "[onSingleGameSwitch] empty game info");
        }

        // The toggle runs only when the page moves to a different game that matches
        // selectedGameId. Example: with "g1" selected and isGameSelected false, switching to g1
        // sets it true; a later switch back to g1 from another page clears both fields.
        if (gameInfo != null && !TextUtils.equals(getGameId(), gameInfo.gameId)) {
            if (TextUtils.equals(selectedGameId, gameInfo.gameId)) {
                if (isGameSelected) {
                    isGameSelected = false;
                    selectedGameId = "";
                } else {
                    isGameSelected = true;
                }
            }
        }

        currentGameInfo = gameInfo;

        // The presenter is told of the switch only when its stored selection differs, so paging
        // back to the already selected game sends nothing.
        if (!TextUtils.isEmpty(getGameId()) && !TextUtils.equals(presenter.getSelectedGameId(), getGameId())) {
            presenter.onGameSwitched(getGameId());
        }

        // Restores the new page's own download progress, or clears progress left on the button by
        // the previous game.
        if (presenter.hasDownloadProgress(getGameId())) {
            float progress = presenter.getDownloadProgress(getGameId());
            playButton.setProgress(Math.max(0.1f, progress));
        } else {
            playButton.resetProgress();
        }

        playButton.setVisibility(currentGameInfo != null && !inMplTransition ? View.VISIBLE : View.GONE);
        if (gameInfo != null) {

            // Order decides the label: beta wins over full, and full wins over maintenance, the
            // same order playGame checks.
            if (gameInfo.isBetaTest) {
                playButton.getTextView().setBackgroundDrawable(
                    ResourceUtils.getDrawable(R.drawable.game_single_game_list_play_btn_bg));
                playButton.getTextView().setText(ResourceUtils.getString(R.string.single_game_btn_play));
            } else if (gameInfo.isFull) {
                playButton.getTextView().setBackgroundDrawable(
                    ResourceUtils.getDrawable(R.drawable.selector_game_card_mentaining_btn_bg));
                playButton.getTextView().setText(ResourceUtils.getString(R.string.btn_full));
            } else if (gameInfo.fixing) {
                playButton.getTextView().setBackgroundDrawable(
                        ResourceUtils.getDrawable(R.drawable.selector_game_card_mentaining_btn_bg));
                playButton.getTextView().setText(ResourceUtils.getString(R.string.maintaining));
            } else {
                playButton.getTextView().setBackgroundDrawable(
                        ResourceUtils.getDrawable(R.drawable.game_single_game_list_play_btn_bg));
                playButton.getTextView().setText(ResourceUtils.getString(R.string.single_game_btn_play));
            }
        }
    }

	/**
	 * An empty id is ignored. Otherwise the selection is recorded and the pager is moved to that
	 * game.
	 */
	public void focusGame(String gameId) {
	    if (!TextUtils.isEmpty(gameId)) {
            selectGame(gameId);
            listView.selectGame(gameId);
        }
	}

    @Override
    public void onPlayGame(String gameId) {
        // The throttle is marked only after the presenter call, and only when the click was
        // allowed.
        if (clickThrottle.isClickable()) {
            isGameSelected = false;
            selectedGameId = "";
            presenter.playGameById(gameId);
            clickThrottle.markClicked();
        }
    }

    @Override
    public void onBackClick() {
        MLog.info("AbstractWindow", "onSingleGameBackClick clicked");
        if (presenter != null) {
            presenter.onBack();
        }
    }

    @Override
    public void onGameItemClick(String gameId) {
        if (presenter != null) {
            presenter.onShareClick(gameId);
        }
    }

    /**
     * Returns whether a load may proceed. With no status layout it always allows one; with no
     * network it shows the network error and returns false. Otherwise it shows loading and re-arms
     * the 5000 ms timeout, removing any earlier one so only one is ever queued.
     */
    private boolean checkNetworkAndLoad() {
        if (statusLayout == null) {
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable(RuntimeContext.sApplicationContext)) {
            statusLayout.showNetworkError();
            return false;
        } else {
            statusLayout.showLoading();
            YYTaskExecutor.removeTask(loadTimeoutTask);
            YYTaskExecutor.postToMainThread(loadTimeoutTask, 5000);
            return true;
        }
    }

    /**
     * Shows the error state unless showGameList or onShown removes it first after a non-empty list
     * arrives.
     */
    private Runnable loadTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (statusLayout != null) {
                statusLayout.showError();
            }
        }
    };

    /**
     * Any empty id or a zero MPL game id logs and returns before any view changes. Otherwise the
     * list locks on the game, the banner shows, and after 2000 ms the presenter switches to MPL
     * and then goes back.
     */
    public void switchToMplTransition(String gameId, String mplRoomId, int mplGameId, String url, int thirdPartTp) {
        if (StringUtils.isEmpty(gameId)) {
            MLog.error("AbstractWindow", "switchToMplTransitionMode: gameId is empty");
            return;
        }
        if (StringUtils.isEmpty(mplRoomId)) {
            MLog.error("AbstractWindow", "switchToMplTransitionMode: roomId is empty");
            return;
        }
        if (mplGameId == 0) {
            MLog.error("AbstractWindow", "switchToMplTransitionMode: mplType is null");
            return;
        }

        inMplTransition = true;
        playButton.setVisibility(View.GONE);
        // Paging is turned off so the user cannot page away during the 2000 ms wait.
        listView.setPagingEnabled(false);

        if (guideStub != null) {
            guideStub.setVisibility(View.GONE);
        }
        if (guideFinger != null) {
            guideFinger.setVisibility(View.GONE);
        }
        if (guideFinger != null) {
            guideView.setVisibility(View.GONE);
        }

        mplBanner.setVisibility(View.VISIBLE);

        String finalGameId = gameId;
        // Focusing moves the pager to the game; the resulting onGameSelected keeps the play button
        // hidden because inMplTransition is already true.
        focusGame(gameId);
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                presenter.switchToMpl(finalGameId, mplRoomId, mplGameId, url, thirdPartTp);
                presenter.onBack();
            }
        }, 2000L);
    }

}
