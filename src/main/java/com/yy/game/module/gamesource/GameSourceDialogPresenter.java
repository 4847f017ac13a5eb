/*
 * Shows a one-time dialog about the total size of downloaded game resources, and handles what the
 * user picks in it. Each showDialogIfNeed call is counted. From the third call on, the dialog is
 * shown only if it has not been shown by this presenter, IGameSourceDialoger.canShow allows it,
 * and the total size in MiB is over a configurable limit. The dialog reports back through
 * onEnterPage and onDismiss. onEnterPage sets a flag, so the next onDismiss sends the message that
 * opens the game-source page. onDismiss also saves the do-not-notify choice and reports statistics
 * events.
 */
package com.yy.game.module.gamesource;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.framework.core.MsgDispatcher;
import com.yy.framework.core.ui.dialog.frame.DialogLinkManager;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.source.IGameSourceDialoger;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

public class GameSourceDialogPresenter implements GameSourceDialogCallback, IGameSourceDialoger {
    private GameSourceDialog dialog;
    private DialogLinkManager dialogLinkManager;
    /**
     * Counts every showDialogIfNeed call and is never reset, so every call after the second checks
     * the conditions again.
     */
    private int showCount = 0;
    /**
     * Set by onEnterPage, used and then cleared by onDismiss, and also cleared by
     * hideDialogIfNeed.
     */
    private boolean openPageOnDismiss = false;
    /**
     * Once set to true it is never reset, so each presenter instance shows the dialog at most
     * once.
     */
    private boolean dialogShown = false; //只显示一次

    public GameSourceDialogPresenter(DialogLinkManager dialogLinkManager) {
        this.dialogLinkManager = dialogLinkManager;
    }


    public void showDialogIfNeed() {
        showCount++;
        // The first two calls do nothing; for example, the third call (showCount 3) is the first
        // to check canShowDialog.
        if (showCount > 2) { //第三次起
            if (canShowDialog()) {
                showDialog();
            }
        }
    }

    public void hideDialogIfNeed() {
        dismissDialog();
        // Clearing the flag here stops a later onDismiss from opening the page after an external
        // hide.
        openPageOnDismiss = false;
    }

    private boolean canShowDialog() {
        if (dialogShown) return false;

        if (!IGameSourceDialoger.canShow(dialogLinkManager)) return false;

        // Integer division truncates, so a total of 250.9 MiB becomes 250 before it is compared
        // with the limit.
        long size = GameVersion.INSTANCE.getTotalSize() / (1024 * 1024);
        long limit = SettingFlags.getIntValue("game_source_limit_size", 200);

        // A size equal to the limit also blocks the dialog: with the default of 200, 200 MiB shows
        // nothing and 201 MiB shows it.
        if (size <= limit) { //大于限制大小（默认200M）才显示
            MLog.info("GameSourceDialogPresenter", "canShow total size");
            return false;
        }
        return true;
    }

    private void showDialog() {
        // The null check stops a second dialog from being created and shown while one is still
        // held.
        if (dialog == null) {
            dialog = new GameSourceDialog(this);
            dialogLinkManager.showDialog(dialog);
            dialogShown = true;

            // Saves the time the dialog was shown under this settings key.
            SettingFlags.setLongValue("key_game_source_tips_last_time", System.currentTimeMillis());

            //hiido statistic
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20023771")
                    .put("function_id", "storage_pop_show"));
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Setting this to null makes repeated dismiss calls do nothing.
            dialog = null;
        }
    }

    @Override
    public void onDismiss(boolean selectNotNotify) {
        dismissDialog();

        MLog.info("GameSourceDialogPresenter", "onDismiss selectNotNotify: %b",
                selectNotNotify);

        // Saves the choice whether it is true or false, overwriting any earlier value.
        SettingFlags.setBoolean("key_game_source_not_tips", selectNotNotify);

        if (selectNotNotify) {
            //hiido statistic
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20023771")
                    .put("function_id", "storage_pop_never")
                    .put("sort_size", "" + GameVersion.INSTANCE.getTotalSize() / (1024 * 1024)));
        }

        if (openPageOnDismiss) {
            MsgDispatcher.getInstance().sendMessage(AppbaseMsgDef.OPEN_GAME_SOURCE_PAGE);

            //hiido statistic
            HiidoStatis.reportEvent(HiidoEvent.obtain()
                    .eventId("20023771")
                    .put("function_id", "storage_pop_enter")
                    .put("sort_size", "" + GameVersion.INSTANCE.getTotalSize() / (1024 * 1024)));
        }

        // Resetting the flag means an enter-page choice applies only to the dismissal that follows
        // it.
        openPageOnDismiss = false;
    }

    @Override
    public void onEnterPage() {
        dismissDialog();
        openPageOnDismiss = true;
    }
}
