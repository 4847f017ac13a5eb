/*
 * Serves as the base for the team-match windows. Subclasses draw every view through the abstract
 * methods, and the concrete public methods are the names controllers call, each mapping onto one
 * of those draws. When the UICallBacks is a TeamMatchCallback, the constructor wraps it in a
 * WindowListener, through which views report clicks back to the controller. The window also keeps
 * the play and win counts so it can rebuild the record rows. It also keeps the invite panel it put
 * on the panel layer, so it can hide that same view later.
 */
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
 * 组队匹配窗口. 页面: 0 用户信息(队伍里只有自己), 1 匹配中, 2 队伍(有队员).
 * 控制器通过下面的方法驱动它; 各个窗口用自己的视图画出来.
 */
public abstract class TeamMatchBaseWindow extends AbstractWindow {
    private static final String TAG = "TeamMatchBaseWindow";

    protected final String curGid;
    /** 窗口的点击, 报告给控制器 */
    protected WindowListener listener;
    /**
     * Holds the same object as listener. Both stay null when the UICallBacks is not a
     * TeamMatchCallback.
     */
    protected WindowListener windowCallback;
    /**
     * -1 means not yet set; showRecords displays it as 0.
     */
    private int playCount = -1;
    private int winCount = -1;
    /**
     * Holds the last view passed to showInvitePanel. The reference is kept after the panel is
     * hidden.
     */
    private android.view.View invitePanel;

    public TeamMatchBaseWindow(Context context, UICallBacks callBacks, WindowLayerType layerType, String curGid) {
        super(context, callBacks, layerType, "TeamMatch");
        this.curGid = curGid;
        // Clicks can be routed only when the callbacks object implements TeamMatchCallback,
        // because WindowListener calls that interface's methods.
        if (callBacks instanceof TeamMatchCallback) {
            listener = new WindowListener((TeamMatchCallback) callBacks);
            windowCallback = listener;
        }
    }

    // == 由各个窗口自己画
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

    /** 把第 index 个座位显示为空(匹配中则显示为等待玩家) */
    public abstract void setSeatState(int index);

    public abstract void setInviteNames(List<String> names);

    public abstract void addBarrage(String avatar, String msg, int bgColor);

    public abstract void showBottomPanel();

    public abstract void hideBottomPanel();

    public abstract void setTeamReady(boolean ready);

    // == 控制器要求的操作
    public void setGameInfo(String gameName, String info, int seatCount) {
        setRoomInfo(gameName, info, seatCount);
    }

    /**
     * Does the same as setGameInfo, with the mode name as the info line.
     */
    public void setTitle(String gameName, String modeName, int seatCount) {
        setRoomInfo(gameName, modeName, seatCount);
    }

    public void setTemplate(String url, boolean html5, String bgColor) {
        // Stays null when bgColor is empty or unparsable, so setBackground then receives no color
        // drawable.
        Drawable drawable = null;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                // A missing '#' is added, so "FF8800" and "#FF8800" parse to the same color.
                // Color.parseColor throws IllegalArgumentException for text it cannot read, which
                // is caught below.
                drawable = new ColorDrawable(Color.parseColor(bgColor.startsWith("#") ? bgColor : "#" + bgColor));
            } catch (IllegalArgumentException e) {
                MLog.error(TAG, "bad template color %s", bgColor);
            }
        }
        // noImage is true for an HTML5 template or an empty url, so both ("", false, ...) and
        // (url, true, ...) draw without an image.
        setBackground(url, html5 || TextUtils.isEmpty(url), drawable);
    }

    public void setSelfInfo(String avatar, int sex) {
        // Puts the account's own uid in seat 0, the same seat TeamRoomDataModel gives the captain
        // of a team created on this device.
        UserInfoKS self = new UserInfoKS(AccountUtil.getUid());
        self.avatar = avatar;
        self.sex = sex;
        setSeatUser(0, self);
    }

    public void clearSeat(int index) {
        setSeatState(index);
    }

    public void setHomeOwner(boolean owner) {
        // Only the owner gets the expanded top bar.
        setTopBarExpanded(owner);
    }

    public void setTeamEnabled(boolean enabled) {
        setInviteListVisible(enabled);
    }

    public void setModeClickable(boolean clickable) {
        setTopBarClickable(clickable);
    }

    public void setGoldMode(boolean goldMode) {
        // setGoldMode and setCoinsVisible drive the same top-bar visibility, so whichever is
        // called last wins.
        setTopBarVisibility(goldMode);
    }

    public void setCoinsVisible(boolean visible) {
        setTopBarVisibility(visible);
    }

    public void showCoins(String tips, long coins, long change, boolean anim) {
        // The text is the tips, a space and the count: ("Coins", 120, 5, true) shows "Coins 120",
        // with 120 as the total and 5 as the progress.
        setTopProgress(tips + " " + coins, coins, change, anim);
    }

    public void updateCoins(String tips, long coins, long change, boolean anim) {
        showCoins(tips, coins, change, anim);
    }

    public void playCoinsChangeAnim() {
        playCoinSuccess();
    }

    public void setCoins(String coins, boolean notEnough, String costInfo) {
        // Cost info is appended after a space when present, and the not-enough flag travels as the
        // total. For example, ("300", true, "cost 50") shows "300 cost 50" with total 1, progress
        // 0 and progress mode off.
        setTopProgress(TextUtils.isEmpty(costInfo) ? coins : coins + " " + costInfo, notEnough ? 1 : 0, 0, false);
    }

    public void showEntryCoins(Context context, int coins) {
        setCoinEntry(context, coins);
    }

    public void setPlayCount(int count) {
        // Storing the count first lets showRecords rebuild both rows with the latest values of
        // both counts.
        playCount = count;
        showRecords(0);
    }

    public void setWinCount(int count) {
        winCount = count;
        showRecords(1);
    }

    /** 战绩行: 0 玩过的局数, 1 赢的局数; changed 是刚变化的那一行 */
    private void showRecords(int changed) {
        // Both rows are torn down, row 1 before row 0, and re-added play then win, so the row
        // order is fixed whatever order the counts arrive in. For example, setWinCount(3) before
        // any play count gives the play row 0 and the win row 3, then calls updateRecord(1).
        removeRecord(1);
        removeRecord(0);
        addRecord(ResourceUtils.getString(R.string.team_game_record_play, Math.max(playCount, 0)), Color.WHITE);
        addRecord(ResourceUtils.getString(R.string.team_game_record_win, Math.max(winCount, 0)), 0xFFFFC102);
        updateRecord(changed);
    }

    public void showIdle() {
        // showIdle and showTeaming both show page 0, where the user is alone in the team.
        showUserInfoPage();
    }

    public void showTeaming() {
        showIdle();
    }

    public void showMatching() {
        showMatchingPage();
    }

    public void showReady() {
        // showReady and showTeamFull both show page 2, the team page.
        showTeamPage();
    }

    public void showTeamFull() {
        showReady();
    }

    public void enablePlay() {
        // enablePlay, enableStart, disablePlay and disableStart all set the same team-ready flag.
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
        // Both match-success names show the same tip.
        showMatchSuccessTip();
    }

    public void playMatchSuccessAnim() {
        showMatchSuccessTip();
    }

    public void showInviteGuide() {
        // The invite guide and invite tip both use the bottom panel, while the team tip and
        // entry-coin tip both use the guide tips.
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
        // Hides only the overlays. Use hideInvitePanel to also take down the shared panel and the
        // bottom panel.
        hideOverlays();
    }

    /** 窗口上方的分享面板(可邀请的好友和频道), 直到发出邀请 */
    public void showInvitePanel(android.view.View panel) {
        // Remembered so that hideInvitePanel can take the same view off the panel layer.
        invitePanel = panel;
        getPanelLayer().showPanel(panel, true);
    }

    public void hideInvitePanel() {
        // The panel layer is skipped if no panel was ever shown, but the overlays and bottom panel
        // are hidden either way.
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

    /** 窗口的点击(两种窗口各自的叫法), 转成对控制器的调用 */
    public static class WindowListener {
        /**
         * Every click method forwards to this controller, except onInputClick, which only logs.
         */
        private final TeamMatchCallback callback;

        /**
         * Package-private, so only code in this package creates one, as the window constructor
         * does.
         */
        WindowListener(TeamMatchCallback callback) {
            this.callback = callback;
        }

        public void onBackClick() {
            // Back, menu and leave clicks all go to onBackClicked, and rule and help clicks both
            // go to onGameRuleClick.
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
            // The start button calls quickStartGame, not onMatchClicked.
            callback.quickStartGame();
        }

        public void onCancelMatchClick() {
            callback.onMatchCancel();
        }

        public void onModeClick() {
            // The mode click reaches the controller as onShareClick.
            callback.onShareClick();
        }

        public void onInviteClick() {
            callback.onInviteClick();
        }

        public void sendBarrage(String text, int color) {
            // Typed barrages go to onDiyBarrageSend and quick phrases to onQuickMessageSend; the
            // onSend names are aliases of these two.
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
            // Opening the barrage input reaches no controller method; it is only logged.
            MLog.info(TAG, "barrage input opened");
        }

        public void onBarrageInputClick() {
            onInputClick();
        }

        public String getBackgroundUrl() {
            // The background url, also used for the middle page, comes from the controller's
            // getTeamDynamicUrl.
            return callback.getTeamDynamicUrl();
        }

        public String getMiddlePageBgUrl() {
            return getBackgroundUrl();
        }
    }
}
