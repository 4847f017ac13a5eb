/*
 * Hosts the match screen as a full-size team view, picked at construction, with a download loading
 * page stacked above it that starts hidden. Almost every public method forwards to the
 * MatchTeamCallback in teamCallback and skips the call when it is null. The seat and animation
 * calls (teammate, opponents, animating flag) reach it only when it is also a MatchGameView.
 * Download progress goes to both the loading page and the team view, and showMatching hides the
 * page again. The presenter is told when the window is shown and on back press, and the team
 * callback is released on detach.
 */
package com.yy.game.module.matchgame.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.logger.MLog;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.module.matchgame.MatchGamePresenter;
import com.yy.game.module.matchgame.MatchGameView;
import com.yy.game.module.matchgame.MatchTeamCallback;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.mvp.base.SimpleLifeCycleOwner;

import java.util.List;

/**
 * 匹配窗口: 双方座位区域(1v1 或 2v2)和下载加载页
 */
public class MatchGameWindow extends DefaultWindow {
    public final SimpleLifeCycleOwner lifecycleOwner = SimpleLifeCycleOwner.of(this);
    public final MatchLoadingView loadingView;
    private final MatchGamePresenter presenter;
    private final MatchTeamCallback teamCallback;

    public MatchGameWindow(Context context, MatchGamePresenter presenter, WindowLayerType layerType, GameInfo gameInfo) {
        super(context, presenter, layerType, "MatchGame");
        this.presenter = presenter;
        setWindowType(104);
        // Mode 7 always gets a DefaultMatchView built here. Any other mode, or a null gameInfo,
        // takes whatever the presenter's factory returns, which may be null, so every later use
        // checks teamCallback.
        if (gameInfo != null && gameInfo.getGameMode() == 7) {
            teamCallback = new DefaultMatchView(context, presenter, true);
        } else {
            teamCallback = presenter.createMatchTeamCallback(gameInfo);
        }
        // Only a callback that is also a View is attached, filling the base layer (-1 is
        // MATCH_PARENT). A non-View callback still receives every forwarded call but adds nothing
        // to the screen.
        if (teamCallback instanceof View) {
            getBaseLayer().addView((View) teamCallback, new ViewGroup.LayoutParams(-1, -1));
        }
        // Added after the team view so it draws on top of it. It stays GONE until showDownloading.
        loadingView = new MatchLoadingView(context);
        loadingView.setVisibility(GONE);
        getBaseLayer().addView(loadingView, new ViewGroup.LayoutParams(-1, -1));
    }

    public MatchTeamCallback getMatchTeamCallback() {
        return teamCallback;
    }

    /**
     * Returns null both when teamCallback is null and when it is a plain MatchTeamCallback, so
     * each seat or animation call checks it first.
     */
    private MatchGameView teamView() {
        return teamCallback instanceof MatchGameView ? (MatchGameView) teamCallback : null;
    }

    public void setGameInfo(GameInfo gameInfo) {
        if (teamCallback != null) {
            teamCallback.setGameInfo(gameInfo);
        }
    }

    public void bindGameInfo(GameInfo gameInfo) {
        setGameInfo(gameInfo);
    }

    public void updateTheme(GameInfo gameInfo) {
        setGameInfo(gameInfo);
    }

    public void setMyUserInfo(UserInfoKS userInfo) {
        if (teamCallback != null) {
            teamCallback.setMyUserInfo(userInfo);
        }
    }

    public void setOtherUserInfo(UserInfoKS userInfo) {
        if (teamCallback != null) {
            teamCallback.setOtherUserInfo(userInfo);
        }
    }

    public void setCoinsGameInfo(boolean paidGame, int coins) {
        if (teamCallback != null) {
            teamCallback.setCoinsMode(paidGame, coins);
        }
    }

    public void setBottomBackground(int resId) {
        if (teamCallback != null) {
            teamCallback.setBannerRes(resId);
        }
    }

    /**
     * Resets both progress displays to 0, so a new download starts from an empty bar even after an
     * earlier one.
     */
    public void showDownloading(GameInfo gameInfo) {
        loadingView.show(gameInfo);
        if (teamCallback != null) {
            teamCallback.showDownloading(0);
        }
    }

    public void setDownloadProgress(int progress) {
        loadingView.setProgress(progress);
        if (teamCallback != null) {
            teamCallback.showDownloading(progress);
        }
    }

    /**
     * Only the team view is touched here, never the loading page. The flag picks the own-download
     * display or the waiting display, e.g. mine=false with 40 shows waiting at 40.
     */
    public void setInviteDownloadProgress(boolean mine, int progress) {
        if (teamCallback == null) {
            return;
        }
        if (mine) {
            teamCallback.showDownloading(progress);
        } else {
            teamCallback.showDownloadWaiting(progress);
        }
    }

    /**
     * Hides the loading page first so matching shows on the team view, then starts loading and,
     * for a MatchGameView, sets the animating flag.
     */
    public void showMatching() {
        loadingView.setVisibility(GONE);
        if (teamCallback != null) {
            teamCallback.showLoading();
        }
        if (teamView() != null) {
            teamView().setMatchAnimating(true);
        }
    }

    /**
     * Hides any invite and restarts the loading state, but unlike showMatching it leaves the
     * animating flag as it is.
     */
    public void resetMatchView() {
        if (teamCallback != null) {
            teamCallback.hideInvite();
            teamCallback.showLoading();
        }
    }

    public void stopMatchAnimation() {
        if (teamCallback != null) {
            teamCallback.hideLoading();
        }
    }

    /**
     * stopMatchAnimation only hides loading. This also clears the animating flag that showMatching
     * set.
     */
    public void stopMatchingAnim() {
        stopMatchAnimation();
        if (teamView() != null) {
            teamView().setMatchAnimating(false);
        }
    }

    public void setMatchStatus(GameDef.MatchStatus status, String text) {
        if (teamCallback != null) {
            teamCallback.setMatchStatus(status, text);
        }
    }

    public void updateMatchStatus(GameDef.MatchStatus status, String text) {
        if (teamCallback != null) {
            teamCallback.updateMatchStatus(status, text);
        }
    }

    public void playMatchSuccessAnimation() {
        if (teamCallback != null) {
            teamCallback.showMatchedState();
        }
    }

    public void showMatchResult() {
        playMatchSuccessAnimation();
    }

    public void showInviteTip(GameInfo gameInfo, CharSequence des, long timeout) {
        if (teamCallback != null) {
            teamCallback.showInvite(gameInfo, des, timeout);
        }
    }

    public void hideInviteTip() {
        if (teamCallback != null) {
            teamCallback.hideInvite();
        }
    }

    /**
     * Dropped unless the team view is a MatchGameView. The user is placed in the right seat of the
     * own side.
     */
    public void addTeammate(UserInfoKS userInfo) {
        if (teamView() != null) {
            teamView().setMyRightUser(userInfo);
        }
    }

    public void setHasFriend(boolean hasFriend) {
        MLog.info("MatchGameWindow", "setHasFriend %b", hasFriend);
    }

    public void setOpponents(List<UserInfoKS> opponents) {
        if (teamView() != null) {
            teamView().setOtherPlayers(opponents);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // The presenter hears the view is ready only after the base class has handled showing.
        presenter.onMatchViewReady();
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Releases the team callback on detach. The final field keeps pointing at it afterwards.
        if (teamCallback != null) {
            teamCallback.release();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back is always consumed by returning true, and the exit itself is left to the presenter,
        // called with false.
        presenter.onMatchWindowExit(false);
        return true;
    }
}
