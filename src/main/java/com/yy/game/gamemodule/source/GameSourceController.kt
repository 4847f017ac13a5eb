/*
 * Runs a window that lists downloaded games and lets the user sort, delete and enter them. An
 * OPEN_GAME_SOURCE_PAGE message creates and pushes the window. Once it is shown, refreshList
 * builds GameSourceInfo entries from GameVersion's downloads and the game info service, sorts them
 * by filterType and ascending, and hands them to the window. The window calls back through
 * GameSourceCallback, and both delete and enter go through a confirmation dialog first.
 * sourceWindow and sourceList hold the shared state, and detaching the window clears sourceWindow.
 */
package com.yy.game.gamemodule.source

import android.os.Message
import com.yy.appbase.AppbaseMsgDef
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.core.DefaultController
import com.yy.appbase.data.GameHistoryBean
import com.yy.appbase.service.IUserInfoService
import com.yy.appbase.service.callback.OnGameHistoryCallback
import com.yy.appbase.ui.dialog.OkCancelDialog
import com.yy.appbase.ui.dialog.OkCancelDialogListener
import com.yy.appbase.ui.dialog.OkCancelTitleDialog
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.DateUtils
import com.yy.base.utils.FP
import com.yy.base.utils.ResourceUtils
import com.yy.base.utils.ToastUtils
import com.yy.framework.core.Environment
import com.yy.framework.core.ui.AbstractWindow
import com.yy.framework.core.ui.UICallBacks
import com.yy.game.R
import com.yy.game.download.version.GameVersion
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import okhttp3.Call

/**
 * <p>
 * 已下载游戏资源的管理:列表排序、删除与进入
 *
 * @see GameSourceCallback
 */
class GameSourceController(env: Environment) : DefaultController(env), GameSourceCallback {
    private val TAG = "GameSourceController"
    /**
     * Divisor that turns byte counts into megabytes as a Double; for example, a fileSize of
     * 5242880 gives 5.0.
     */
    private val BYTES_PER_MB = 1024 * 1024.toDouble()

    /**
     * Current sort key and direction. They survive window close and reopen because only
     * sourceWindow is cleared on detach.
     */
    private var filterType = SourceFilterType.SIZE
    private var ascending = true
    private var sourceWindow: GameSourceWindow? = null
    private var sourceList: List<GameSourceInfo>? = null

    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        msg?.run {
            if (what == AppbaseMsgDef.OPEN_GAME_SOURCE_PAGE) {
                showWindow()
            }
        }
    }

    override fun deleteGame(info: GameSourceInfo) {
        // sort_size reports the total size of all downloaded games in MB, not the size of the game
        // being deleted.
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20035113").put("function_id", "delete_game").put("gid", info.gid).put("sort_size", "" + GameVersion.getTotalSize() / BYTES_PER_MB))
        confirmDelete(info)
    }

    override fun enterGame(info: GameSourceInfo) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20035113").put("function_id", "enter_game").put("gid", info.gid))
        // The `return` inside `let` exits enterGame, so the toast below shows only when the game
        // info is missing or GameVersion rejects it.
        serviceManager?.getService(IGameInfoService::class.java)
                ?.getGameInfoByGid(info.gid)?.let {
                    if (GameVersion.isGameValid(it)) {
                        confirmEnter(info, it)
                        return
                    }
                }
        ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_need_update, 0)
    }

    override fun setFilter(type: SourceFilterType, isAscending: Boolean) {
        // Choosing the same key again inverts the passed flag, and a new key takes it as given.
        // For example, with SIZE active, setFilter(SIZE, true) leaves ascending false.
        ascending = if (filterType == type) !isAscending else isAscending
        filterType = type
        sourceWindow?.run {
            updateSort(filterType, ascending)
            refreshList()
        }
        // The reported sort_type comes from the isAscending argument, not from the stored
        // ascending value.
        val sortType = when (type) {
            SourceFilterType.SIZE -> if (isAscending) "1" else "2"
            SourceFilterType.PLAY_COUNT -> if (isAscending) "3" else "4"
            SourceFilterType.LAST_PLAY -> if (isAscending) "5" else "6"
        }
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20035113").put("function_id", "sort").put("sort_type", sortType))
    }

    override fun closeWindow() {
        sourceWindow?.run {
            mWindowMgr.popWindow(true, this)
        }
    }

    private fun showWindow() {
        // The window is created only once while it is attached. The list is not filled here but in
        // onWindowShown.
        if (sourceWindow == null) {
            sourceWindow = GameSourceWindow(mContext, this as UICallBacks, "GameSource")
            mWindowMgr.pushWindow(sourceWindow, true)
            sourceWindow?.updateSort(filterType, ascending)
            HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20035113").put("function_id", "show"))
        }
    }

    override fun onWindowShown(abstractWindow: AbstractWindow?) {
        super.onWindowShown(abstractWindow)
        // onWindowShown can fire for other windows, so the list is refreshed only while this
        // controller owns a window.
        if (sourceWindow == null) return
        refreshList()
    }

    private fun refreshList() {
        val infos = GameVersion.getDownloadGames()
        val list = ArrayList<GameSourceInfo>()
        // Downloaded games whose GameInfo cannot be found are logged and left out of the list.
        infos.forEach { it ->
            serviceManager.getService(IGameInfoService::class.java)
                    .getGameInfoByGid(it.gid)?.run {
                        // A playStamp of 0 or less shows as an empty date instead of being
                        // formatted.
                        val playStamp = if (it.playStamp > 0) DateUtils.dateToString(it.playStamp, "yyyy.MM.dd") else ""
                        val size = it.fileSize / BYTES_PER_MB
                        list.add(GameSourceInfo(it.gid, iconUrl, gname, it.playStamp, playStamp, size, it.playCount))
                    } ?: run {
                MLog.error(TAG, "game info is null gid: %s", it.gid)
            }
        }
        sourceList = sortSources(list, filterType, ascending)
        // Play counts are fetched from the server only when sorting by PLAY_COUNT. The local list
        // is shown right away and re-sorted later if the counts differ.
        if (filterType == SourceFilterType.PLAY_COUNT) fetchGameHistory()
        sourceList?.let {
            sourceWindow?.updateList(filterType, it)
        }
    }


    private fun fetchGameHistory() {
        serviceManager.getService(IUserInfoService::class.java)
                .getGameHistory(AccountUtil.getUid(), object : OnGameHistoryCallback() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        MLog.error(TAG, "fetchGameHistory ", e)
                    }

                    override fun onResponseError(id: Int, message: String?, response: String?) {
                        MLog.error(TAG, "fetchGameHistory message: %s", message)
                    }

                    override fun onUISuccess(list: List<GameHistoryBean>?, id: Int) {
                        list?.let { updatePlayCounts(it) }
                    }
                })
    }

    private fun updatePlayCounts(list: List<GameHistoryBean>) {
        // The history may arrive after the list was built, or before any list exists. With no list
        // there is nothing to update.
        if (FP.empty(sourceList)) return
        list.forEach { bean ->
            sourceList?.let { infos ->
                var changed = false
                infos.forEach {
                    if (bean.gameId == it.gid) {
                        MLog.debug(TAG, "updateCount gid: %s, playCount: %d, totalCount: %d", it.gid, it.playCount, bean.totalCount)
                        if (it.playCount != bean.totalCount) {
                            // The item is changed in place, so the entry already held by the
                            // window changes too, even before updateList is called.
                            it.setValue("playCount", bean.totalCount)
                            changed = true
                        }
                    }
                }
                if (changed) {
                    // A fresh copy of the current list is sorted and handed to the window, and
                    // that copy becomes sourceList.
                    ArrayList<GameSourceInfo>().apply {
                        addAll(infos)
                        sourceList = sortSources(this, filterType, ascending)
                        sourceWindow?.updateList(filterType, this)
                    }
                }
            }
        }
    }


    private fun sortSources(list: MutableList<GameSourceInfo>, type: SourceFilterType, asc: Boolean): MutableList<GameSourceInfo> {
        list.sortWith(Comparator { left, right ->
            if (left == right) {
                return@Comparator 0
            }
            if(left == null) {
                return@Comparator if(asc) -1 else 1
            }
            if(right == null) {
                return@Comparator if(asc) 1 else -1
            }
            when (type) {
                // The difference of the two values decides the order. For example, sizes 3.0 and
                // 1.0 give 2.0, which with asc true returns -1 and puts the 3.0 entry first.
                SourceFilterType.SIZE -> {
                    left.fileSize.minus(right.fileSize).compareSize(asc)
                }
                SourceFilterType.LAST_PLAY -> {
                    left.playStamp.minus(right.playStamp).compareLastPlay(asc)
                }
                SourceFilterType.PLAY_COUNT -> {
                    // The Int difference of the play counts is widened to Long so that the same
                    // sign-based helper used for playStamp can be reused.
                    left.playCount.minus(right.playCount).toLong().compareLastPlay(asc)
                }
            }
        })
        return list
    }

    /**
     * Maps the sign of the difference to a comparator result. Positive gives -1 when asc is true
     * and 1 otherwise, negative gives the opposite, and zero gives 0.
     */
    private fun Double.compareSize(asc: Boolean): Int {
        if (this > 0) {
            return if (asc) -1 else 1
        }
        return if (this < 0) {
            if (asc) 1 else -1
        } else 0
    }

    private fun Long.compareLastPlay(asc: Boolean): Int {
        if (this > 0) {
            return if (asc) -1 else 1
        }
        return if (this < 0) {
            if (asc) 1 else -1
        } else 0
    }

    override fun onWindowDetach(abstractWindow: AbstractWindow?) {
        super.onWindowDetach(abstractWindow)
        // Only this controller's own window clears the reference, so the next
        // OPEN_GAME_SOURCE_PAGE builds a new one.
        if (sourceWindow == abstractWindow) {
            sourceWindow = null
        }
    }

    private fun confirmDelete(info: GameSourceInfo) {
        val dialog: OkCancelTitleDialog = OkCancelTitleDialog.newBuilder()
                .title(ResourceUtils.getString(R.string.title_delete, info.name))
                .message(ResourceUtils.getString(R.string.tips_delete))
                .okLabel(ResourceUtils.getString(R.string.btn_ok))
                .setCancelLabel(ResourceUtils.getString(R.string.cancel))
                .listener(object : OkCancelDialogListener {

                    override fun onCancel() {
                    }

                    override fun onOk() {
                        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20035113").put("function_id", "delete_confirm").put("gid", info.gid).put("sort_size", "" + GameVersion.getTotalSize() / BYTES_PER_MB))
                        // Files are removed only after the user confirms. Cancel does nothing.
                        removeGameFiles(info.gid)
                    }
                }).build()
        mDialogLinkManager.showDialog(dialog)
    }

    private fun confirmEnter(info: GameSourceInfo, gameInfo: GameInfo) {
        // Touching outside the dialog does not dismiss it. What happens on OK is left to
        // EnterGameListener, which receives this controller and the entry.
        mDialogLinkManager.showDialog(OkCancelDialog(OkCancelDialog.Builder()
                .message(ResourceUtils.getString(R.string.title_enter, info.name))
                .okLabel(ResourceUtils.getString(R.string.btn_ok))
                .setCancelLabel(ResourceUtils.getString(R.string.cancel))
                .cancelable(true)
                .outSideCancelable(false)
                .withCloseBtn(false)
                .listener(EnterGameListener(this@GameSourceController, info))))
    }

    private fun removeGameFiles(gid: String) {
        // The toast appears before DeleteGameRunnable runs, and that runnable is handed to
        // YYTaskExecutor instead of running on the calling thread.
        ToastUtils.showToast(RuntimeContext.sApplicationContext, R.string.tips_source_delete_game, 0)
        YYTaskExecutor.execute(DeleteGameRunnable(this, gid))
    }
}
