package com.yy.game.gamemodule.teamgame.teammatch.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.module.TeamMatchCallback;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

/**
 * Team match window. Pages: 0 user info (alone in the team), 1 matching, 2 team (with members).
 * The controller drives it through the methods below; each window draws them with its own views.
 */
public abstract class TeamMatchBaseWindow extends AbstractWindow {
    private static final String TAG = "TeamMatchBaseWindow";

    protected final String curGid;
    /** The window's clicks, reported to the controller. */
    protected WindowListener listener;
    protected WindowListener windowCallback;
    private int playCount = -1;
    private int winCount = -1;
    private android.view.View invitePanel;

    public TeamMatchBaseWindow(Context context, UICallBacks callBacks, WindowLayerType layerType, String curGid) {
        super(context, callBacks, layerType, "TeamMatch");
        this.curGid = curGid;
        if (callBacks instanceof TeamMatchCallback) {
            listener = new WindowListener((TeamMatchCallback) callBacks);
            windowCallback = listener;
        }
    }

    // == drawn by each window
    public abstract void setRoomInfo(String name, String info, int seatCount);

    public abstract void setTopBarExpanded(boolean expanded);

    public abstract void setBackground(String url, boolean noImage, Drawable drawable);

    public abstract void setCoinEntry(Context context, int coins);

    public abstract void resetToIdle();

    public abstract void showMatchedUsers(List<UserInfoKS> users);

    public abstract void setInviteCallback(IInviteCallback callback);

    public abstract void setInviteItems(List<InviteItem> items);

    public abstract void showMatchingPage();

    public abstract void showTeamPage();

    public abstract void showUserInfoPage();

    public abstract void showMatchSuccessTip();

    public abstract void showMatchButton();

    public abstract void hideMatchButton();

    public abstract int getCurrentPage();

    public abstract void showTopBar();

    public abstract void hideTopBar();

    public abstract void setTopBarClickable(boolean clickable);

    public abstract void showGuideTips();

    public abstract void hideGuideTips();

    public abstract void setTopProgress(String text, long total, long progress, boolean progressMode);

    public abstract void setTopBarVisibility(boolean visible);

    public abstract void setInviteListVisible(boolean visible);

    public abstract void playCoinSuccess();

    public abstract void addRecord(String text, int color);

    public abstract void updateRecord(int index);

    public abstract void removeRecord(int index);

    public abstract void hideOverlays();

    public abstract void setSeatUser(int index, UserInfoKS user);

    /** Shows seat index as empty (or waiting for a player while matching). */
    public abstract void setSeatState(int index);

    public abstract void setInviteNames(List<String> names);

    public abstract void addBarrage(String avatar, String msg, int bgColor);

    public abstract void showBottomPanel();

    public abstract void hideBottomPanel();

    public abstract void setTeamReady(boolean ready);

    // == what the controller asks
    public void setGameInfo(String gameName, String info, int seatCount) {
        setRoomInfo(gameName, info, seatCount);
    }

    public void setTitle(String gameName, String modeName, int seatCount) {
        setRoomInfo(gameName, modeName, seatCount);
    }

    public void setTemplate(String url, boolean html5, String bgColor) {
        Drawable drawable = null;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                drawable = new ColorDrawable(Color.parseColor(bgColor.startsWith("#") ? bgColor : "#" + bgColor));
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "bad template color %s", bgColor);
            }
        }
        setBackground(url, html5 || TextUtils.isEmpty(url), drawable);
    }

    public void setSelfInfo(String avatar, int sex) {
        UserInfoKS self = new UserInfoKS(AccountUtil.getUid());
        self.avatar = avatar;
        self.sex = sex;
        setSeatUser(0, self);
    }

    public void clearSeat(int index) {
        setSeatState(index);
    }

    public void setHomeOwner(boolean owner) {
        setTopBarExpanded(owner);
    }

    public void setTeamEnabled(boolean enabled) {
        setInviteListVisible(enabled);
    }

    public void setModeClickable(boolean clickable) {
        setTopBarClickable(clickable);
    }

    public void setGoldMode(boolean goldMode) {
        setTopBarVisibility(goldMode);
    }

    public void setCoinsVisible(boolean visible) {
        setTopBarVisibility(visible);
    }

    public void showCoins(String tips, long coins, long change, boolean anim) {
        setTopProgress(tips + " " + coins, coins, change, anim);
    }

    public void updateCoins(String tips, long coins, long change, boolean anim) {
        showCoins(tips, coins, change, anim);
    }

    public void playCoinsChangeAnim() {
        playCoinSuccess();
    }

    public void setCoins(String coins, boolean notEnough, String costInfo) {
        setTopProgress(TextUtils.isEmpty(costInfo) ? coins : coins + " " + costInfo, notEnough ? 1 : 0, 0, false);
    }

    public void showEntryCoins(Context context, int coins) {
        setCoinEntry(context, coins);
    }

    public void setPlayCount(int count) {
        playCount = count;
        showRecords(0);
    }

    public void setWinCount(int count) {
        winCount = count;
        showRecords(1);
    }

    /** Record lines: 0 games played, 1 games won; changed is the line that just changed. */
    private void showRecords(int changed) {
        removeRecord(1);
        removeRecord(0);
        addRecord(ResourceUtils.getString(R.string.team_game_record_play, Math.max(playCount, 0)), Color.WHITE);
        addRecord(ResourceUtils.getString(R.string.team_game_record_win, Math.max(winCount, 0)), 0xFFFFC102);
        updateRecord(changed);
    }

    public void showIdle() {
        showUserInfoPage();
    }

    public void showTeaming() {
        showIdle();
    }

    public void showMatching() {
        showMatchingPage();
    }

    public void showReady() {
        showTeamPage();
    }

    public void showTeamFull() {
        showReady();
    }

    public void enablePlay() {
        setTeamReady(true);
    }

    public void enableStart() {
        enablePlay();
    }

    public void disablePlay() {
        setTeamReady(false);
    }

    public void disableStart() {
        disablePlay();
    }

    public void showMatchSuccess() {
        showMatchSuccessTip();
    }

    public void playMatchSuccessAnim() {
        showMatchSuccessTip();
    }

    public void showInviteGuide() {
        showBottomPanel();
    }

    public void showInviteTip() {
        showInviteGuide();
    }

    public void showTeamTip() {
        showGuideTips();
    }

    public void showEntryCoinsTip() {
        showGuideTips();
    }

    public void hideGuides() {
        hideGuideTips();
    }

    public void hideSharePanel() {
        hideOverlays();
    }

    /** The share panel (friends and channels to invite) over the window, until an invite is sent. */
    public void showInvitePanel(android.view.View panel) {
        invitePanel = panel;
        getPanelLayer().showPanel(panel, true);
    }

    public void hideInvitePanel() {
        if (invitePanel != null) {
            getPanelLayer().hidePanel(invitePanel, true);
        }
        hideOverlays();
        hideBottomPanel();
    }

    public void hidePanels() {
        hideInvitePanel();
    }

    public void hidePopups() {
        hideOverlays();
    }

    public void setDefaultBarrages(List<String> barrages) {
        setInviteNames(barrages);
    }

    public void showBarrage(String avatar, String content, int color) {
        addBarrage(avatar, content, color);
    }

    public boolean handleBackPressed() {
        return handleBackPress();
    }

    public int getPageIndex() {
        return getCurrentPage();
    }

    /** The window's clicks, in the words of both windows, turned into the controller's calls. */
    public static class WindowListener {
        private final TeamMatchCallback callback;

        WindowListener(TeamMatchCallback callback) {
            this.callback = callback;
        }

        public void onBackClick() {
            callback.onBackClicked();
        }

        public void onMenuClick() {
            callback.onBackClicked();
        }

        public void onLeaveClick() {
            callback.onBackClicked();
        }

        public void onRuleClick() {
            callback.onGameRuleClick();
        }

        public void onHelpClick() {
            callback.onGameRuleClick();
        }

        public void onSeatClick(int index) {
            callback.onSeatClick(index);
        }

        public void onBarrageClick() {
            callback.onBarrageClick();
        }

        public void onMatchClick() {
            callback.onMatchClicked();
        }

        public void onStartClick() {
            callback.quickStartGame();
        }

        public void onCancelMatchClick() {
            callback.onMatchCancel();
        }

        public void onModeClick() {
            callback.onShareClick();
        }

        public void onInviteClick() {
            callback.onInviteClick();
        }

        public void sendBarrage(String text, int color) {
            callback.onDiyBarrageSend(text, color);
        }

        public void onSendBarrage(String text, int color) {
            sendBarrage(text, color);
        }

        public void sendQuickBarrage(String text, int color) {
            callback.onQuickMessageSend(text, color);
        }

        public void onSendQuickBarrage(String text, int color) {
            sendQuickBarrage(text, color);
        }

        public void onInputClick() {
            MLog.info(TAG, "barrage input opened");
        }

        public void onBarrageInputClick() {
            onInputClick();
        }

        public String getBackgroundUrl() {
            return callback.getTeamDynamicUrl();
        }

        public String getMiddlePageBgUrl() {
            return getBackgroundUrl();
        }
    }
}
