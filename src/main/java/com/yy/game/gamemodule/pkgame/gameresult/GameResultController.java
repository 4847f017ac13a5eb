/*
 * Result panels talk to the controller through two layers. The abstract methods are what a result
 * controller implements, and the defaults below map each panel's own method names onto them.
 * Whatever alias a panel calls, the same controller method runs; for example, onJoinClick,
 * onPlayAgainClick, playAgain and onPlayClick all reach onPlayGameClicked. An implementer writes
 * only the first group.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.view.View;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.bean.GamePlayContext;

import net.ihago.money.api.mpl.GetUserVitalityRupeeRes;

/**
 * 结算页面板向结算控制器要的数据和操作. 第一组由控制器实现; 各面板用各自的方法名调用同一件事,
 * 这些名字的默认实现转给第一组.
 */
public interface GameResultController {
    /**
     * action passes through unchanged; the more-game aliases below all pass 15.
     */
    void exitByAction(int action);

    GameModel getGameModel();

    GamePlayContext getGamePlayContext();

    GameResultBean getGameResult();

    View getExpressionBarView();

    View getExpressionPanelView();

    View getTopBarView();

    void onPlayGameClicked();

    void onExitClicked();

    void onPracticeAgainClicked();

    void onChangeOpponentClicked();

    void onAvatarClicked(long uid);

    void onLikeClicked();

    void onSayHelloClicked();

    void fetchAlbum(long uid);

    boolean isAiGame();

    String getHeadFrameUrl(int code);

    int getWinStreakCount();

    void reportClick(String functionId);

    /**
     * The result arrives through the callback rather than as a return value.
     */
    void getMplRewardLimit(ICommonCallback<GetUserVitalityRupeeRes> callback);

    // ---- 各面板的方法名 ----
    default GamePlayContext getPlayContext() { return getGamePlayContext(); }
    /**
     * getPlayContext, this method and getGameContext are all the same call to getGamePlayContext.
     */
    default GamePlayContext getCurrentGameInfo() { return getGamePlayContext(); }
    default GamePlayContext getGameContext() { return getGamePlayContext(); }
    /**
     * Returns null when getGameModel returns null, otherwise the model's game info.
     */
    default GameInfo getGameInfo() { return getGameModel() != null ? getGameModel().getGameInfo() : null; }
    default GameModel getRoomInfo() { return getGameModel(); }
    default GameModel getMatchInfo() { return getGameModel(); }
    /**
     * Three result-bean names, all returning getGameResult.
     */
    default GameResultBean getResultBean() { return getGameResult(); }
    default GameResultBean getResult() { return getGameResult(); }
    default GameResultBean getOwnerInfo() { return getGameResult(); }
    /**
     * Six bottom-area names, all returning getExpressionBarView.
     */
    default View getBottomView() { return getExpressionBarView(); }
    default View createBottomView() { return getExpressionBarView(); }
    default View getBottomBar() { return getExpressionBarView(); }
    default View getExtraRightView() { return getExpressionBarView(); }
    default View getSideView() { return getExpressionBarView(); }
    default View getJoinBtnLayout() { return getExpressionBarView(); }
    /**
     * Five top-area names, all returning getTopBarView.
     */
    default View getTopView() { return getTopBarView(); }
    default View createTopView() { return getTopBarView(); }
    default View getTopBar() { return getTopBarView(); }
    default View getExtraLeftView() { return getTopBarView(); }
    default View getTopTipView() { return getTopBarView(); }
    default void onJoinClick() { onPlayGameClicked(); }
    default void onPlayAgainClick() { onPlayGameClicked(); }
    default void playAgain() { onPlayGameClicked(); }
    default void onPlayClick() { onPlayGameClicked(); }
    /**
     * All four of these names return isAiGame.
     */
    default boolean isPracticeMode() { return isAiGame(); }
    default boolean isPracticeGame() { return isAiGame(); }
    default boolean isPractice() { return isAiGame(); }
    default boolean isRealPeopleMode() { return isAiGame(); }
    /**
     * True only when game info exists and its game mode equals 1, so a null model gives false.
     */
    default boolean isPkGame() { return getGameInfo() != null && getGameInfo().getGameMode() == 1; }
    default void onPracticeAgainClick() { onPracticeAgainClicked(); }
    default void practiceAgain() { onPracticeAgainClicked(); }
    default void onPracticeMore() { onPracticeAgainClicked(); }
    /**
     * Both names lead to onChangeOpponentClicked.
     */
    default void matchOther() { onChangeOpponentClicked(); }
    default void onGoldMoreGame() { onChangeOpponentClicked(); }
    /**
     * Four names, each calling exitByAction with 15.
     */
    default void onMoreGameClick() { exitByAction(15); }
    default void onMoreGame() { exitByAction(15); }
    default void openMoreGame() { exitByAction(15); }
    default void openMoreGames() { exitByAction(15); }
    /**
     * Both close names call onExitClicked.
     */
    default void dismissResult() { onExitClicked(); }
    default void closeResult() { onExitClicked(); }
    default void exitGame(int action) { exitByAction(action); }
    default void onLikeClick() { onLikeClicked(); }
    /**
     * Three avatar names pass the uid on to onAvatarClicked.
     */
    default void onAvatarClick(long uid) { onAvatarClicked(uid); }
    default void showUserProfile(long uid) { onAvatarClicked(uid); }
    default void openUserProfile(long uid) { onAvatarClicked(uid); }
    default void requestAlbum(long uid) { fetchAlbum(uid); }
    default String getHeadFrame(int code) { return getHeadFrameUrl(code); }
    /**
     * Both streak names return getWinStreakCount.
     */
    default int getStreakCount() { return getWinStreakCount(); }
    default int getWinStreak() { return getWinStreakCount(); }
    /**
     * Four names, openNext among them, forward the function id to reportClick.
     */
    default void reportButtonClick(String functionId) { reportClick(functionId); }
    default void reportEvent(String functionId) { reportClick(functionId); }
    default void reportTap(String functionId) { reportClick(functionId); }
    default void openNext(String functionId) { reportClick(functionId); }
    default void onSayHelloSent() { onSayHelloClicked(); }
    /**
     * Does nothing by default; a controller overrides it to react to balance changes.
     */
    default void onBalanceChanged(long balance) { }
}
