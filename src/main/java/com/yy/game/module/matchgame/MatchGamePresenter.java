/*
 * Contract for the controller behind the match window. Its defaults turn tips and the new layout
 * off, always allow cancelling, and make exitMatch a plain cancelMatch.
 */
package com.yy.game.module.matchgame;

import com.yy.appbase.ServiceManagerProxy;
import com.yy.appbase.service.IHonorService;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * 匹配界面背后的控制器
 */
public interface MatchGamePresenter extends UICallBacks {
    MatchTeamCallback createMatchTeamCallback(GameInfo gameInfo);

    void cancelMatch(int cancelReason);

    void onMatchWindowExit(boolean isFromHook);

    void onRetryMatch();

    String getMatchStatusText(int status);

    void onMatchViewReady();

    boolean isTeamMode();

    boolean isNewGameLoad();

    boolean hasMatchInvite();

    void onAnswerMatchInvite(boolean accept);

    /**
     * 匹配界面上的取消按钮
     */
    default void exitMatch(int cancelReason) {
        cancelMatch(cancelReason);
    }

    default boolean canCancelMatch() {
        return true;
    }

    default boolean useNewLayout() {
        return false;
    }

    default boolean shouldShowMatchTips() {
        return false;
    }

    default void onMatchTipsShown() {
    }

    default void onMatchTipsFinished() {
    }

    default String getHeadFrame(int type) {
        // Returns an empty string when the honor service is unavailable. Otherwise it returns the
        // cached head frame URL for this type.
        IHonorService service = ServiceManagerProxy.getService(IHonorService.class);
        return service != null ? service.getHeadFrameUrlFromCache(type) : "";
    }
}
