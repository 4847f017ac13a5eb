package com.yy.game.gamemodule.teamgame.teammatch.ui.base;

import android.view.View;

import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

/**
 * Bottom bar of the team window: the center button (match / play), chat (barrage) button, cancel trigger,
 * invite tips and guide. The two bottom views name some calls differently; each pair maps onto the other.
 */
public interface BottomActionView {
    /** Clicks of the bottom bar, in the words of the bottom views, turned into the window's actions. */
    interface BottomActionListener {
        default void onCenterButtonClick() {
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

    /** The center button is shown and says "match". */
    default void showMatchButton() {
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
        return isCenterButtonVisible();
    }

    default boolean isCenterButtonVisible() {
        return isCenterButtonShown();
    }

    default boolean canShowGuide() {
        return isCenterButtonShown();
    }

    default View getChatView() {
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

    /** Matching has gone on for a while: the user may cancel it. */
    default void onWaitTimeout() {
        showTrigger();
    }

    default void onInvitesChanged(List<InviteItem> items) {
        setInviteItems(items);
    }

    default void setInviteItems(List<InviteItem> items) {
        onInvitesChanged(items);
    }

    default void setMatchingMode(boolean matching) {
        setTriggerEnabled(!matching);
        setInviteListShown(matching);
        setInviteListEnabled(!matching);
        if (matching) {
            hideInviteTips();
        }
    }

    default void setTriggerEnabled(boolean enabled) {
    }

    default void setInviteListShown(boolean shown) {
    }

    default void setInviteListEnabled(boolean enabled) {
    }

    default void setInviteListVisible(boolean visible) {
    }

    default void setStartVisible(boolean visible) {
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
        setVisibility(View.VISIBLE);
        showInviteTips();
    }

    default void hidePanel() {
        hideInviteTips();
    }
}
