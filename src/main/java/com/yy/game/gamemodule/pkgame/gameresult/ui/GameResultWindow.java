/*
 * Result-screen window for PK games that holds one GameResultView from GameResultViewFactory and
 * passes most of its calls on to it. The constructor keeps the controller when the callbacks are a
 * GameResultController and writes the gold-game flag into the play context's game info. It then
 * creates and attaches the view and sets the window type, push animation and full-screen mode.
 * Forwarders without a null check need a view to exist. The MPL reward path asks the controller
 * for the user's limits and shows the reward capped by them.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui;

import android.animation.AnimatorSet;
import android.content.Context;

import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.logger.MLog;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultViewFactory;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.coins.GameCoinResult;

import java.util.LinkedList;

import net.ihago.money.api.mpl.GetUserVitalityRupeeRes;

public class GameResultWindow extends DefaultWindow {
	private GameResultView presenter;
	private DialogLinkManager dialogLinkManager;
	/**
	 * Set only when the constructor's callbacks are a GameResultController; otherwise it stays
	 * null and initPresenter creates no view.
	 */
	private GameResultController callbacks;
	/**
	 * Written into the game info before the view is created, so the factory receives game info
	 * that already carries it.
	 */
	private boolean goldGame;

	public GameResultWindow(Context context, UICallBacks callBacks, WindowLayerType layerType, boolean goldGame) {
		super(context, callBacks, layerType, "GameResult");
		if (callBacks instanceof GameResultController) {
			this.callbacks = (GameResultController) callBacks;
		}

		this.goldGame = goldGame;
		// initPresenter reads callbacks and goldGame, so both must be assigned before this call.
		this.initPresenter();
		this.setWindowType(102);
		this.setPushAnimationType(3);
		this.setNeedFullScreen(true);
		// Registering a listener makes the window clickable, so taps on it are consumed here even
		// though nothing is done with them.
		this.setOnClickListener(view -> {
		});
	}

	/**
	 * Creates the view only once and only when a play context exists, but attaches it to the base
	 * layer on every call.
	 */
	public void initPresenter() {
		if (this.presenter == null) {
			if (this.callbacks != null && this.callbacks.getPlayContext() != null) {
				if (this.callbacks.getPlayContext().getGameInfo() != null) {
					this.callbacks.getPlayContext().getGameInfo().setGoldGame(this.goldGame);
				}

				this.presenter = GameResultViewFactory.getInstance().createResultView(this.getContext(),
				                 this.callbacks.getPlayContext().getGameInfo(), this.callbacks);
			}
		}

		// Reached even when no view was created, so this needs a controller with a play context.
		this.presenter.attachTo(this.getBaseLayer());
	}

	public void hideResult() {
		this.presenter.hideResult();
	}

	public void setScores(int gameId, int coopScore) {
		this.presenter.setScores(gameId, coopScore);
	}

	public void setPageIndex(int pageIndex) {
		if (this.presenter != null) {
			this.presenter.setPageIndex(pageIndex);
		}
	}

	public void setCountdown(int time) {
		this.presenter.setCountdown(time);
	}

	public void setMode(int mode) {
		this.presenter.setMode(mode);
	}

	public void setUserInfos(UserInfoBean myInfo, UserInfoBean otherInfo) {
		this.presenter.setUserInfos(myInfo, otherInfo);
	}

	public void setUserKsInfos(UserInfoKS resultPanelInfo, UserInfoKS resultFullInfo, UserInfoKS winnerPanelInfo,
	                           UserInfoKS winnerFullInfo) {
		this.presenter.setUserKsInfos(resultPanelInfo, resultFullInfo, winnerPanelInfo, winnerFullInfo);
	}

	public void playEnterAnimation() {
		this.presenter.playEnterAnimation();
	}

	public void setGameResult(GameDef.GameResult result, boolean isWin, int winPk) {
		this.presenter.setGameResult(result, isWin, winPk);
	}

	/**
	 * Clears the reference even when no dialog was held, so isDialogShowing returns false
	 * afterwards.
	 */
	public void dismissLinkDialog() {
		if (this.dialogLinkManager != null) {
			this.dialogLinkManager.dismissDialog();
		}

		this.dialogLinkManager = null;
	}

	public AnimatorSet getPushAnimator(AbstractWindow newWindow) {
		// Returns null when no view exists.
		return this.presenter == null ? null : this.presenter.getPushAnimator(this, newWindow);
	}

	public void resetState() {
		this.presenter.resetState();
	}

	public void setAutoClose(boolean isPKMode) {
		this.presenter.setAutoClose(isPKMode);
	}

	public void refreshPanel() {
		this.presenter.refreshPanel();
	}

	public void setWinnerShown(boolean show) {
		this.presenter.setWinnerShown(show);
		// Showing or hiding the winner also collapses the winner section every time.
		this.presenter.setWinnerExpanded(false);
	}

	public void addMsgs(LinkedList<GameResultMsgBean> msgs) {
		this.presenter.addMsgs(msgs);
	}

	public void updateMsgs(LinkedList<GameResultMsgBean> msgs) {
		this.presenter.updateMsgs(msgs);
	}

	public void setReady(boolean isReady) {
		this.presenter.setReady(isReady);
	}

	public void showEmoji(EmojiBean emoji, int type) {
		this.presenter.showEmoji(emoji, type);
	}

	public void showBarrage(BarrageInfo barrageInfo) {
		this.presenter.showBarrage(barrageInfo);
	}

	public void setStatusCode(int statusCode) {
		this.presenter.setStatusCode(statusCode);
	}

	/**
	 * The requested status is applied first. When the current game has a non-empty mpl_id
	 * extension value, it is then replaced with PLAY_AGAIN.
	 */
	public void setInviteStatus(GameDef.PKGameInviteStatus status) {
		this.presenter.setInviteStatus(status);
		if (StringUtils.isNotEmpty(this.callbacks.getCurrentGameInfo().getExtendValue("mpl_id", "").toString())) {
			this.presenter.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
		}

	}

	public CharSequence getInviteText(GameDef.PKGameInviteStatus status, String uid) {
		return this.presenter.getInviteText(status, uid);
	}

	public void setMplFlag(boolean flag) {
		this.presenter.setMplFlag(flag);
	}

	public void refreshResult() {
		this.presenter.refreshResult();
	}

	public void setCooperationRank(GameCooperationRank rank) {
		if (this.presenter != null) {
			this.presenter.setCooperationRank(rank);
		}

	}

	public void setBottomText(String text) {
		if (this.presenter != null) {
			this.presenter.setBottomText(text);
		}

	}

	public void pauseBgm() {
		if (this.presenter != null) {
			this.presenter.pauseBgm();
		}

	}

	public void resumeBgm() {
		if (this.presenter != null) {
			this.presenter.resumeBgm();
		}

	}

	@Override
	public void onShown() {
		super.onShown();
		if (this.presenter != null) {
			this.presenter.onShown();
			// The AppsFlyer finish-show event is reported only when a view exists, once per
			// onShown call.
			AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent(AppsFlyerEvent.FINISH_SHOW_TOTAL));
		}

	}

	@Override
	public void onHidden() {
		super.onHidden();
		if (this.presenter != null) {
			this.presenter.onHidden();
		}

	}

	public void stopTimers() {
		if (this.presenter != null) {
			this.presenter.stopTimers();
		}

	}

	public void setCoinResult(String uid, GameCoinResult result) {
		if (this.presenter != null) {
			this.presenter.setCoinResult(uid, result);
		}

	}

	public void showLevelUp() {
		if (this.presenter != null) {
			this.presenter.showLevelUp();
		}

	}

	/**
	 * Does nothing without a view. Otherwise it asks the controller for the user's remaining rupee
	 * and vitality limits and, on success, shows the reward capped by them.
	 */
	public void loadMplRewardLimit(final int rewardCount) {
		if (this.presenter != null) {
			this.callbacks.getMplRewardLimit(new com.yy.appbase.callback.ICommonCallback<GetUserVitalityRupeeRes>() {
				public void onRewardLimitLoaded(GetUserVitalityRupeeRes res, Object... exts) {
					// Both award settings come from the current game's extension values, with -1
					// meaning absent; the casts expect Integer values to be stored there.
					int type = (Integer) GameResultWindow.this.callbacks.getCurrentGameInfo().getExtendValue("mpl_award_type",
					            Integer.valueOf(-1));
					int shouldWin = (Integer) GameResultWindow.this.callbacks.getCurrentGameInfo().getExtendValue("mpl_award_cost",
					                Integer.valueOf(-1));
					MLog.info("AbstractWindow", "initForMpl , shouldWin: %s, maxWinRupee: %s, maxWinPower: %s",
					          new Object[] {shouldWin, res.limit_rupee, res.limit_vitality});
					// If either the cost or the type is absent, no reward is shown.
					if (shouldWin == -1) {
						return;
					}
					if (type == -1) {
						return;
					}
					// Cap the shown reward by the user's remaining limit for the award type
					int showCount = shouldWin;
					if (type == 2) {
						if (res.limit_rupee < shouldWin) {
							showCount = res.limit_rupee.intValue();
						} else {
							showCount = shouldWin;
						}
					} else if (type == 1) {
						showCount = shouldWin;
						if (res.limit_vitality < shouldWin) {
							showCount = res.limit_vitality.intValue();
						}
					}

					MLog.info("AbstractWindow", "showCount: %s", new Object[] {showCount});
					GameResultWindow.this.presenter.showMplReward(rewardCount, type, showCount);
				}

				@Override
				public void onFail(int code, String reason, Object... exts) {
					// Failures are only logged, and no reward is shown.
					MLog.info("AbstractWindow", "getMplRewardLimit fail:" + reason);
				}

				@Override
				public void onSuccess(GetUserVitalityRupeeRes o, Object... exts) {
					// Success delegates to onRewardLimitLoaded, which holds the capping logic.
					this.onRewardLimitLoaded(o, exts);
				}
			});
		}

	}

	public void setCoinCount(long coinCount) {
		if (this.presenter != null) {
			this.presenter.setCoinCount(coinCount);
		}

	}

	public boolean isPlayingAnimation() {
		// False when no view exists.
		return this.presenter != null ? this.presenter.isPlayingAnimation() : false;
	}

	public boolean isShowingFinal() {
		// False when no view exists.
		return this.presenter != null ? this.presenter.isShowingFinal() : false;
	}

	public void setUserInfo(UserInfoBean userInfo) {
		if (this.presenter != null) {
			this.presenter.setUserInfo(userInfo);
		}

	}

	public void stopAnimations() {
		if (this.presenter != null) {
			this.presenter.stopAnimations();
		}

	}

	public void clearResources() {
		if (this.presenter != null) {
			this.presenter.clearResources();
		}

	}

	public CharSequence getInviteTips(GameDef.PKGameInviteStatus status, String name) {
		// Same result as getInviteText, with the name passed as its uid argument.
		return this.getInviteText(status, name);
	}

	public void updateInviteStatus(GameDef.PKGameInviteStatus status) {
		// Goes through setInviteStatus, so the mpl_id override applies here too.
		this.setInviteStatus(status);
	}

	public void resetInviteView() {
		// Unlike setInviteStatus, this sets PLAY_AGAIN directly without reading the game info.
		this.presenter.setInviteStatus(GameDef.PKGameInviteStatus.PLAY_AGAIN);
	}

	public void showExitGuide() {
		this.presenter.showPlayAgainTips();
	}

	public void showInviteGuide() {
		this.presenter.showLightAndJoin();
	}

	/**
	 * 结算页本身不禁麦; 没有录音权限时由 toggleMic 去申请
	 */
	public boolean isMicForbidden() {
		return false;
	}

	public boolean isDialogShowing() {
		// True only while a dialog manager is held and reports that it is showing.
		return this.dialogLinkManager != null && this.dialogLinkManager.isShowing();
	}

	public void setLikeEnabled(boolean enabled) {
		this.presenter.updateLike(enabled);
	}

	public void onCooperationRank(GameCooperationRank rank) {
		// Same as setCooperationRank, which skips the call when no view exists.
		this.setCooperationRank(rank);
	}

	public void queryMplRewardLimit(int rewardCount) {
		// Same as loadMplRewardLimit.
		this.loadMplRewardLimit(rewardCount);
	}

	public void setExitReason(String reason) {
		// Empty reasons are ignored, as is any call made before a view exists.
		if (this.presenter != null && !StringUtils.isEmpty(reason)) {
			this.presenter.showExitReason(reason);
		}
	}
}
