/*
 * Lets one result window drive many panel types. Each window-facing default either fans the call
 * out to several panel-side methods in a fixed order or, for values, returns the first non-null
 * result of a chain. Every panel-side default is empty or returns null or false, so a panel
 * overrides only the names it uses and the rest do nothing. A panel that overrides two targets of
 * one fan-out receives both calls, in listed order.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.animation.AnimatorSet;
import android.view.ViewGroup;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.GameCooperationRank;
import com.yy.game.bean.GameResultMsgBean;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.coins.GameCoinResult;

import java.util.LinkedList;

/**
 * 结算页面板. 结算窗口调用第一组方法; 各种面板(竖屏、横屏、双人、2v2、相册)用各自的方法名实现同一件事,
 * 第一组的默认实现把调用转给这些方法, 面板只实现它用到的那个名字, 其余保持空实现.
 */
public interface GameResultView {
    // ---- 结算窗口调用的方法 ----
    default void attachTo(ViewGroup parent) {
        // addToParent runs before showView, and both receive the same parent.
        addToParent(parent);
        showView(parent);
    }

    /**
     * Example: setScores(3, 1) calls all eight targets with (3, 1) in the order listed, so every
     * overridden target sees the same pair.
     */
    default void setScores(int mine, int other) {
        setScore(mine, other);
        updateScoreText(mine, other);
        showScores(mine, other);
        updateScores(mine, other);
        onPlayersChanged(mine, other);
        onDimensionsChanged(mine, other);
        onProgress(mine, other);
        onCountdownTick(mine, other);
    }

    /**
     * Calls the two-argument setUserInfo and updatePlayers. The one-argument setUserInfo and the
     * four-argument updatePlayers are separate overloads and are not reached from here.
     */
    default void setUserInfos(UserInfoBean mine, UserInfoBean other) {
        setUserInfo(mine, other);
        onUserBeansUpdated(mine, other);
        updatePlayers(mine, other);
        onUserBeanUpdate(mine, other);
        bindUserInfo(mine, other);
        updateUsers(mine, other);
        updateUserInfos(mine, other);
    }

    /**
     * Passes the UserInfoKS records of both players and both friends, in the same order, to all
     * five targets.
     */
    default void setUserKsInfos(UserInfoKS mine, UserInfoKS other, UserInfoKS mineFriend, UserInfoKS otherFriend) {
        setUserStats(mine, other, mineFriend, otherFriend);
        bindPlayers(mine, other, mineFriend, otherFriend);
        updatePlayers(mine, other, mineFriend, otherFriend);
        bindUserStatus(mine, other, mineFriend, otherFriend);
        update2v2UserInfos(mine, other, mineFriend, otherFriend);
    }

    /**
     * result, isWin and winPk reach all four targets unchanged.
     */
    default void setGameResult(GameDef.GameResult result, boolean isWin, int winPk) {
        onGameResult(result, isWin, winPk);
        showGameResult(result, isWin, winPk);
        showResult(result, isWin, winPk);
        updateResultBG(result, isWin, winPk);
    }

    default AnimatorSet getPushAnimator(AbstractWindow window, AbstractWindow newWindow) {
        // The first non-null result wins. Example: a panel that overrides only createEnterAnimator
        // gets null from the first two calls, so its set is returned; with no overrides the result
        // is null.
        AnimatorSet set = buildShowAnimator(window, newWindow);
        set = set != null ? set : createEnterAnimation(window, newWindow);
        set = set != null ? set : createEnterAnimator(window, newWindow);
        return set != null ? set : getEnterAnimator(window, newWindow);
    }

    /**
     * The list goes to three receivers. updateMsgs below uses four different ones, so a panel can
     * treat the two lists differently.
     */
    default void addMsgs(LinkedList<GameResultMsgBean> msgs) {
        showOtherMessages(msgs);
        showMessages(msgs);
        onMessageArrived(msgs);
    }

    /**
     * The same list reaches four receivers, none of them shared with addMsgs.
     */
    default void updateMsgs(LinkedList<GameResultMsgBean> msgs) {
        showMyMessages(msgs);
        showMineMessages(msgs);
        showEmojiMessages(msgs);
        onMessageSend(msgs);
    }

    /**
     * The mine flag reaches hideMessages and clearMsg unchanged.
     */
    default void setReady(boolean mine) {
        hideMessages(mine);
        clearMsg(mine);
    }

    default void showEmoji(EmojiBean emoji, int type) {
        showEmotion(emoji, type);
        updateEmojiScene(emoji, type);
    }

    default void showBarrage(BarrageInfo info) {
        onBarrage(info);
        onBarrageReceived(info);
        showBarrageView(info);
    }

    /**
     * The int, named headFrame, is forwarded unconverted to four head-frame methods.
     */
    default void setStatusCode(int headFrame) {
        updateOtherHeadFrame(headFrame);
        setHeadFrame(headFrame);
        onHeadFrameChanged(headFrame);
        updateOtherHeadFrameType(headFrame);
    }

    /**
     * One status value drives both the invite state and the join button, so a panel can update
     * either from a single call.
     */
    default void setInviteStatus(GameDef.PKGameInviteStatus status) {
        updateInviteStatus(status);
        updateJoinBtn(status);
    }

    /**
     * Uses the same first-non-null chain as getPushAnimator over four text builders, and returns
     * null when none is overridden.
     */
    default CharSequence getInviteText(GameDef.PKGameInviteStatus status, String name) {
        CharSequence text = getInviteStatusText(status, name);
        text = text != null ? text : getInviteTips(status, name);
        text = text != null ? text : getInviteHint(status, name);
        return text != null ? text : getMsgText(status, name);
    }

    default void setCooperationRank(GameCooperationRank rank) {
        updateRank(rank);
        onCooperationRank(rank);
        updateScoreRank(rank);
    }

    default void setCoinResult(String tips, GameCoinResult result) {
        onCoinResult(tips, result);
        showCoinResult(tips, result);
    }

    default void showMplReward(int result, int type, int count) {
        showMplEnergy(result, type, count);
    }

    /**
     * All three leave-tip methods receive the same reason text.
     */
    default void showExitReason(String reason) {
        showLeaveTip(reason);
        showUserLeaveTip(reason);
        showTips(reason);
    }

    /**
     * Each time value reaches onTick before onRoundTick.
     */
    default void setCountdown(int time) {
        onTick(time);
        onRoundTick(time);
    }

    /**
     * onShow runs before onPageShown, while onHidden below has only onPageHidden.
     */
    default void onShown() {
        onShow();
        onPageShown();
    }

    default void onHidden() {
        onPageHidden();
    }

    /**
     * Forwards uid to onOthersSayHello and calls nothing else.
     */
    default void setCoinCount(long uid) {
        onOthersSayHello(uid);
    }

    /**
     * One-argument overload, separate from the two-argument setUserInfo; it reaches only
     * updateGalleryUser.
     */
    default void setUserInfo(UserInfoBean info) {
        updateGalleryUser(info);
    }

    /**
     * stopAnimations reaches cancelLightAnim, and clearResources below reaches onPkCanceled.
     */
    default void stopAnimations() {
        cancelLightAnim();
    }

    default void clearResources() {
        onPkCanceled();
    }

    /**
     * Both report false unless a panel overrides them.
     */
    default boolean isPlayingAnimation() {
        return false;
    }

    default boolean isShowingFinal() {
        return false;
    }

    /**
     * From here down to showLevelUp, the window-facing defaults do nothing and call nothing, so a
     * panel reacts only by overriding them directly.
     */
    default void hideResult() {
    }

    default void setPageIndex(int index) {
    }

    default void setMode(int mode) {
    }

    default void playEnterAnimation() {
    }

    default void resetState() {
    }

    default void setAutoClose(boolean autoClose) {
    }

    default void refreshPanel() {
    }

    default void setWinnerShown(boolean shown) {
    }

    default void setWinnerExpanded(boolean expanded) {
    }

    default void setMplFlag(boolean flag) {
    }

    default void refreshResult() {
    }

    default void setBottomText(String text) {
    }

    default void pauseBgm() {
    }

    default void resumeBgm() {
    }

    default void stopTimers() {
    }

    default void showLevelUp() {
    }

    // ---- 各面板的方法名 ----
    default void addToParent(ViewGroup parent) { }
    /**
     * Empty targets of the fan-outs above; a panel overrides only the one it needs. Some names are
     * overloaded by arity: setScore with two ints or one, updatePlayers with two UserInfoBean or
     * four UserInfoKS arguments, and setUserInfo with two arguments or one.
     */
    default void showView(ViewGroup parent) { }
    default void setScore(int mine, int other) { }
    default void updateScoreText(int mine, int other) { }
    default void showScores(int mine, int other) { }
    default void updateScores(int mine, int other) { }
    /**
     * Parameters a and b receive the same mine and other scores that setScores passes to the
     * targets above.
     */
    default void onPlayersChanged(int a, int b) { }
    default void onDimensionsChanged(int a, int b) { }
    default void onProgress(int a, int b) { }
    default void onCountdownTick(int a, int b) { }
    default void setUserInfo(UserInfoBean mine, UserInfoBean other) { }
    default void onUserBeansUpdated(UserInfoBean mine, UserInfoBean other) { }
    default void updatePlayers(UserInfoBean mine, UserInfoBean other) { }
    default void onUserBeanUpdate(UserInfoBean mine, UserInfoBean other) { }
    default void bindUserInfo(UserInfoBean mine, UserInfoBean other) { }
    default void updateUsers(UserInfoBean mine, UserInfoBean other) { }
    default void updateUserInfos(UserInfoBean mine, UserInfoBean other) { }
    default void setUserStats(UserInfoKS a, UserInfoKS b, UserInfoKS c, UserInfoKS d) { }
    default void bindPlayers(UserInfoKS a, UserInfoKS b, UserInfoKS c, UserInfoKS d) { }
    default void updatePlayers(UserInfoKS a, UserInfoKS b, UserInfoKS c, UserInfoKS d) { }
    default void bindUserStatus(UserInfoKS a, UserInfoKS b, UserInfoKS c, UserInfoKS d) { }
    default void update2v2UserInfos(UserInfoKS a, UserInfoKS b, UserInfoKS c, UserInfoKS d) { }
    default void onGameResult(GameDef.GameResult result, boolean b, int i) { }
    default void showGameResult(GameDef.GameResult result, boolean b, int i) { }
    default void showResult(GameDef.GameResult result, boolean b, int i) { }
    default void updateResultBG(GameDef.GameResult result, boolean b, int i) { }
    /**
     * These null defaults feed the first-non-null chain in getPushAnimator.
     */
    default AnimatorSet buildShowAnimator(AbstractWindow a, AbstractWindow b) { return null; }
    default AnimatorSet createEnterAnimation(AbstractWindow a, AbstractWindow b) { return null; }
    default AnimatorSet createEnterAnimator(AbstractWindow a, AbstractWindow b) { return null; }
    default AnimatorSet getEnterAnimator(AbstractWindow a, AbstractWindow b) { return null; }
    default void showOtherMessages(LinkedList<GameResultMsgBean> msgs) { }
    default void showMessages(LinkedList<GameResultMsgBean> msgs) { }
    default void onMessageArrived(LinkedList<GameResultMsgBean> msgs) { }
    default void showMyMessages(LinkedList<GameResultMsgBean> msgs) { }
    default void showMineMessages(LinkedList<GameResultMsgBean> msgs) { }
    default void showEmojiMessages(LinkedList<GameResultMsgBean> msgs) { }
    default void onMessageSend(LinkedList<GameResultMsgBean> msgs) { }
    default void hideMessages(boolean mine) { }
    default void clearMsg(boolean mine) { }
    default void showEmotion(EmojiBean emoji, int type) { }
    default void updateEmojiScene(EmojiBean emoji, int type) { }
    default void onBarrage(BarrageInfo info) { }
    default void onBarrageReceived(BarrageInfo info) { }
    default void showBarrageView(BarrageInfo info) { }
    default void updateOtherHeadFrame(int headFrame) { }
    default void setHeadFrame(int headFrame) { }
    default void onHeadFrameChanged(int headFrame) { }
    default void updateOtherHeadFrameType(int headFrame) { }
    default void updateInviteStatus(GameDef.PKGameInviteStatus status) { }
    default void updateJoinBtn(GameDef.PKGameInviteStatus status) { }
    /**
     * These null defaults feed getInviteText's chain in the same way.
     */
    default CharSequence getInviteStatusText(GameDef.PKGameInviteStatus status, String name) { return null; }
    default CharSequence getInviteTips(GameDef.PKGameInviteStatus status, String name) { return null; }
    default CharSequence getInviteHint(GameDef.PKGameInviteStatus status, String name) { return null; }
    default CharSequence getMsgText(GameDef.PKGameInviteStatus status, String name) { return null; }
    default void updateRank(GameCooperationRank rank) { }
    default void onCooperationRank(GameCooperationRank rank) { }
    default void updateScoreRank(GameCooperationRank rank) { }
    default void onCoinResult(String tips, GameCoinResult result) { }
    default void showCoinResult(String tips, GameCoinResult result) { }
    default void showMplEnergy(int result, int type, int count) { }
    default void onTick(int time) { }
    default void onRoundTick(int time) { }
    default void onShow() { }
    default void onPageShown() { }
    default void onPageHidden() { }
    default void onOthersSayHello(long uid) { }
    default void updateGalleryUser(UserInfoBean info) { }
    default void cancelLightAnim() { }
    default void onPkCanceled() { }
    /**
     * From here on, no window-facing default calls these except showLeaveTip, showUserLeaveTip and
     * showTips, which showExitReason reaches. The rest reach a panel only through a direct call.
     */
    default void createSlideAnimation(int from) { }
    default void disableJoinButton() { }
    default void disableJoin() { }
    default void disablePlayAgain() { }
    default void disableBottomBtn() { }
    /**
     * These take a flag or a time and, like their neighbours, do nothing until a panel overrides
     * them.
     */
    default void setBottomBtnDisabled(boolean disabled) { }
    default void setJoinDisabled(boolean needTip) { }
    default void setJoinEnabled(boolean enabled) { }
    default void setJoinEnableTime(int time) { }
    default void showDefaultButtons() { }
    default void onResultShown() { }
    default void hideOtherContainer(boolean hide) { }
    default void playLikeAnimation() { }
    default void showLikeButton() { }
    default void showScore(int score) { }
    default void onStateChanged(String state) { }
    default void resetResult() { }
    /**
     * One-int overload, distinct from the setScore(int, int) that setScores calls, so it runs only
     * when called directly.
     */
    default void setScore(int score) { }
    default void showLight() { }
    default void hideWaiting() { }
    default void showPlayAgainTips() { }
    default void onExit() { }
    default void updateState(int state) { }
    default void playDelayedSvg() { }
    default void showPlayWithRealPeople() { }
    default void playRematchSvg(boolean again) { }
    default void playLikeSvg() { }
    default void refreshMessageVisibility() { }
    /**
     * onPlaceholderInt, onPlaceholderString and onPlaceholderIntTwo take a value and ignore it by
     * default.
     */
    default void onPlaceholderInt(int value) { }
    default void onPlaceholderString(String value) { }
    default void resetBubblesOnEvent() { }
    default void onPlaceholderIntTwo(int value) { }
    default void showLightAndJoin() { }
    default void onGameStart() { }
    default void onEmptyEvent() { }
    default void setChangeOpVisible(boolean visible) { }
    default void setOtherLeftVisible(boolean visible) { }
    default void showRematchDelayed() { }
    default void playLikeSvga() { }
    /**
     * First of showExitReason's three targets.
     */
    default void showLeaveTip(String reason) { }
    default void hintLike() { }
    default void onGameEnd() { }
    default void onScoreChanged(int score) { }
    default void hideChangeOpButton() { }
    default void showAfterDelay() { }
    default void loadLikeSvga() { }
    default void onTextUpdate(String text) { }
    default void showPracticeAgain() { }
    default void onStateToggled(boolean show) { }
    default void dismissDialog() { }
    default void showWaiting() { }
    default void onIdle() { }
    default void onEnd() { }
    default void resetButtonsText() { }
    default void showDelayedHint() { }
    default void onGameEnded(boolean finished) { }
    default void clickLikeButton() { }
    default void showScoreState(int type) { }
    default void onTextReceived(String content) { }
    default void resetResultView() { }
    default void setScoreValue(int score) { }
    default void playLightAnimation() { }
    default void showWaitingState() { }
    default void onGameLeave() { }
    default void onStageChanged(int stage) { }
    default void showDelayedTips() { }
    default void setChangeOpHidden(boolean hidden) { }
    default void setLeftTextVisible(boolean visible) { }
    default void setPracticeButtons() { }
    default void setMineMessageHidden(boolean hidden) { }
    default void onPlayAgainState(boolean play) { }
    default void loadLikeAnim() { }
    default void onShowTipsIfNeeded() { }
    default void onEmptyIndex(int index) { }
    /**
     * Third target of showExitReason, after showLeaveTip and showUserLeaveTip.
     */
    default void showTips(String tips) { }
    default void dismissLeaveTip() { }
    default void onEmptyCount(int count) { }
    default void onWaitOpponent() { }
    default void onNoop() { }
    default void hideChangeOp() { }
    default void setChangeOpLayoutHidden(boolean hide) { }
    default void playFollowSvga() { }
    default void updateFollowState(boolean follow) { }
    default void showLikeSvga() { }
    default void showOtherAvatarBubble() { }
    default void onIndexChanged(int index) { }
    default void updateFlowState(int from) { }
    /**
     * Takes a parent view and score directly; no window-facing default calls it.
     */
    default void showScoreFlipper(ViewGroup parent, int score) { }
    default void updateDoubleScore(int buff) { }
    /**
     * Second target of showExitReason.
     */
    default void showUserLeaveTip(String msg) { }
    default void showScoreError(int error) { }
    default void showLikeTip() { }
    default void startLikeAnim() { }
    default void showLikeGuide() { }
    default void startLightAnim() { }
    /**
     * Reports false unless overridden, like onBackPressed below.
     */
    default boolean onDismissTips() { return false; }
    default void updateLike(boolean like) { }
    default void updateSceneView(int size) { }
    default void resetJoinTips() { }
    default void onPkInviteOverTime() { }
    /**
     * Reports false by default, so a panel that doesn't override it doesn't claim the back press.
     */
    default boolean onBackPressed() { return false; }
}
