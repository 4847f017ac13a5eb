/*
 * Describes the bottom bar of a team window and the listener it reports clicks to. Only the seven
 * abstract methods have to be implemented. Most defaults forward under a second name, several of
 * them in pairs that call each other, so an implementation overrides one member of each such pair.
 * The remaining defaults build the matching-mode and start-button state out of the basic setters.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.view.View;

import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

/**
 * 组队窗口的底栏: 中间按钮(匹配 / 开始)、聊天(弹幕)按钮、取消入口、邀请提示和引导.
 * 两种底栏视图对一些调用的叫法不同; 每对叫法互相对应.
 */
public interface BottomActionView {
    /** 底栏的点击(底栏视图各自的叫法), 转成窗口的操作 */
    interface BottomActionListener {
        default void onCenterButtonClick() {
            // Differently named clicks fold into a few handlers: center to match, chat to barrage,
            // trigger and cancel to cancel-match, and test-play to start. The target handlers do
            // nothing by default, so a listener overrides only the ones it uses.
            onMatchClick();
        }

        default void onChatClick() {
            onBarrageClick();
        }

        default void onTriggerClick() {
            onCancelMatchClick();
        }

        default void onCancelClick() {
            onCancelMatchClick();
        }

        default void onTestPlayClick() {
            onStartClick();
        }

        default void onTestAddClick() {
        }

        default void onBarrageClick() {
        }

        default void onMatchClick() {
        }

        default void onStartClick() {
        }

        default void onCancelMatchClick() {
        }

        default void onModeClick() {
        }

        default void onInviteClick() {
        }
    }

    void setVisibility(int visibility);

    void setCenterButtonVisible(boolean visible);

    void setChatButtonVisible(boolean visible);

    void setGuideVisible(boolean visible);

    void showInviteTips();

    void hideInviteTips();

    void setInviteCallback(IInviteCallback callback);

    default void setListener(BottomActionListener listener) {
        setActionListener(listener);
    }

    default void setActionListener(BottomActionListener listener) {
        setListener(listener);
    }

    default void showMatchState() {
        showMatchButton();
    }

    /** 显示中间按钮, 文案为"匹配" */
    default void showMatchButton() {
        // Shows the button, then hands over to showMatchState. That default comes straight back
        // here, so showMatchState must be overridden for the match label to be applied.
        setCenterButtonVisible(true);
        showMatchState();
    }

    default void showPlayState() {
        showPlayButton();
    }

    default void showPlayButton() {
        showPlayState();
    }

    default void hideMatchButton() {
        setCenterButtonVisible(false);
    }

    default void enableMatchButton() {
        setCenterButtonVisible(true);
    }

    default boolean isCenterButtonShown() {
        // isCenterButtonShown and isCenterButtonVisible form a pair, and canShowGuide is true
        // exactly when the center button is shown.
        return isCenterButtonVisible();
    }

    default boolean isCenterButtonVisible() {
        return isCenterButtonShown();
    }

    default boolean canShowGuide() {
        return isCenterButtonShown();
    }

    default View getChatView() {
        // getChatView and getChatButton form a pair, and getAnchorView and getBarrageAnchor both
        // return the chat view as the barrage anchor.
        return getChatButton();
    }

    default View getChatButton() {
        return getChatView();
    }

    default View getAnchorView() {
        return getChatView();
    }

    default View getBarrageAnchor() {
        return getChatView();
    }

    default void showTrigger() {
        showCancelButton();
    }

    default void showCancelButton() {
        showTrigger();
    }

    /** 已经匹配了一段时间: 用户可以取消 */
    default void onWaitTimeout() {
        // After a long wait the cancel entry appears through showTrigger, which pairs with
        // showCancelButton.
        showTrigger();
    }

    default void onInvitesChanged(List<InviteItem> items) {
        setInviteItems(items);
    }

    default void setInviteItems(List<InviteItem> items) {
        onInvitesChanged(items);
    }

    default void setMatchingMode(boolean matching) {
        // true turns the trigger off, shows the invite list but disables it, and hides the invite
        // tips. false turns the trigger on and hides the list but enables it, leaving the tips as
        // they are.
        setTriggerEnabled(!matching);
        setInviteListShown(matching);
        setInviteListEnabled(!matching);
        if (matching) {
            hideInviteTips();
        }
    }

    /**
     * These four setters do nothing by default, so setMatchingMode has a visible effect only where
     * an implementation overrides them.
     */
    default void setTriggerEnabled(boolean enabled) {
    }

    default void setInviteListShown(boolean shown) {
    }

    default void setInviteListEnabled(boolean enabled) {
    }

    default void setInviteListVisible(boolean visible) {
    }

    default void setStartVisible(boolean visible) {
        // true picks the play state and false the match state, both through the showPlayState and
        // showMatchState pairs.
        if (visible) {
            showPlayState();
        } else {
            showMatchState();
        }
    }

    default void setStartButtonVisible(boolean visible) {
        setStartVisible(visible);
    }

    default void setBarrageButtonVisible(boolean visible) {
        setChatButtonVisible(visible);
    }

    default void setModeSelectVisible(boolean visible) {
        // Mode-select and team-action visibility both land in setReserved, which does nothing by
        // default.
        setReserved(visible);
    }

    default void setTeamActionVisible(boolean visible) {
        setModeSelectVisible(visible);
    }

    default void setReserved(boolean reserved) {
    }

    default void setUnused(boolean unused) {
    }

    default void showPanel() {
        // Makes the bar visible before showing the invite tips. hidePanel only hides the tips and
        // leaves the bar visible.
        setVisibility(View.VISIBLE);
        showInviteTips();
    }

    default void hidePanel() {
        hideInviteTips();
    }
}
