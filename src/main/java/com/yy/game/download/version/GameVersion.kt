/*
 * Keeps one record per downloaded game package (version, md5, gray flag, play time and count,
 * delete state), keyed by gid and persisted as one JSON string in SettingFlags. init loads that
 * string on a background thread after login, migrates older per-game flag data once, reconciles
 * the records with the package directory, then sets the ready flag and replays calls queued while
 * it was unset. isGameValid, isGameReady and getDownloadState compare a stored record with a
 * game's remote version, md5 and gray state. Changes go through writeStateConfig, which rewrites
 * the whole map under lock through a frequency-limited executor. Server game lists trigger a
 * delayed file check for each source.
 */
package com.yy.game.download.version

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.IFrequencyLimitExecutor
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FP
import com.yy.base.utils.SettingFlags
import com.yy.base.utils.StringUtils
import com.yy.base.utils.YYFileUtils
import com.yy.game.download.GameDownloadUtils
import com.yy.game.download.flag.DownloadFlagStore
import com.yy.game.module.gameroom.ui.EngineConfigFactory
import com.yy.hago.gamesdk.cache.GameFile
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService
import com.yy.hiyo.game.base.bean.BasicGameInfo
import com.yy.hiyo.game.base.bean.GameDownloadInfo
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.base.bean.GameInfoSource
import com.yy.hiyo.game.service.IGameInfoService
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object GameVersion {
    /**
     * Gson needs this generic type to rebuild the map with GameVersionItem values; it is used both
     * when reading and when writing the stored JSON.
     */
    private val mJsonType by lazy {
        object : TypeToken<ConcurrentHashMap<String, GameVersionItem>>() {}.type
    }
    /**
     * In checkDeleteGame, a game unplayed for longer than this (30 days) and not updated for
     * unusedMillis is removed.
     */
    private val expireMillis = TimeUnit.DAYS.toMillis(30)
    /**
     * This is 7 days. Both cleanup rules use it as the not-updated threshold, and the rule for
     * games with fewer than 3 plays also uses it as the unplayed threshold.
     */
    private val unusedMillis = TimeUnit.DAYS.toMillis(7)

    /**
     * In-memory records keyed by gid; every query here reads them, and they are the only thing
     * written to storage.
     */
    private val storageGameInfos = ConcurrentHashMap<String, GameVersionItem>()
    /**
     * One reusable save task per source, so a new list for a source replaces the map of its task
     * instead of creating a second task.
     */
    private val sourceTasks = mutableMapOf<GameInfoSource, SaveGameInfoTask>()

    /**
     * Mutations requested before loading finishes are parked here and replayed by
     * handlePendingTasks once loading is done.
     */
    private val pendingTasks = CopyOnWriteArrayList<Runnable>()
    /**
     * Set to true only at the end of the background load in readStateConfig and read from any
     * thread. While it is false, most queries return their fallback value and mutations are
     * queued.
     */
    @Volatile
    private var hadInit = false

    /**
     * Held around reading and writing the stored JSON, so a load and a save do not interleave.
     */
    val lock: ReentrantLock = ReentrantLock()

    /**
     * Created on the first writeStateConfig call with that call's delay and reused afterwards, so
     * later delay arguments do not change it.
     */
    private var writeExecutor: IFrequencyLimitExecutor? = null

    val sHadInit: Boolean get() = hadInit
    val sJsonType: Type get() = mJsonType
    /**
     * Returns the live map itself, so changes made through it affect every query and the next
     * save.
     */
    val mStorageGameInfos: ConcurrentHashMap<String, GameVersionItem> get() = storageGameInfos

    /**
     * Marks the record deleted in the same way as deleteGame. Passing writable = true keeps it
     * flagged as downloaded, so isNotDeletedByUser still returns true.
     */
    fun activateGame(gid: String, write: Boolean, writable: Boolean) = deleteGame(gid, write, writable)

    /**
     * Unlike clearGameInfos, this also saves the empty map, so the records are gone after a
     * restart as well.
     */
    fun clearVersions() {
        storageGameInfos.clear()
        writeStateConfig()
    }

    /**
     * A gid with no record counts as not deleted. A deleted record still passes if it is flagged
     * as downloaded, and deleteGameInner sets that flag from its writable argument.
     */
    fun isNotDeletedByUser(gid: String): Boolean {
        val item = storageGameInfos[gid] ?: return true
        return !item.isDeleted() || item.isDownloaded()
    }

    fun saveGameVersion(gameInfo: BasicGameInfo) = addGameInfo(gameInfo)

    /**
     * Decides whether the local package can be used for info. Unlike isGameReady, it also accepts
     * a local version older than the remote one when isNonForceUpdate allows it.
     */
    fun isGameValid(info: BasicGameInfo?): Boolean {
        if (info == null || TextUtils.isEmpty(info.gid)) {
            return false
        }
        if (!isHadInit()) {
            MLog.error("GameVersion", "isGameValid not init source")
            return false
        }
        val versionItem = storageGameInfos[info.gid]
        versionItem ?: return false
        // Querying a game clears the pre-delete count that checkAppGameFile builds up for games
        // missing from a server list.
        if (versionItem.getPreDeleteCount() > 0) {
            versionItem.setPreDeleteCount(0)
        }
        val localVersion = StringUtils.safeParseInt(versionItem.getVersion())
        val remoteVer = StringUtils.safeParseInt(info.modulerVer)
        val isGray = info.isModuleGray
        val isGrayLocal = versionItem.isGray()
        //md5 相同或者使用了本地包，版本可能是本地，不一致的时候修复一下
        if (StringUtils.equalsIgnoreCase(versionItem.getMd5(), info.modulerMd5)) {
            // When the md5 matches, the local version wins and is written back into info; for
            // example, local 12 and remote 10 turns info.modulerVer into 12.
            if (localVersion != 0 && localVersion != remoteVer) {
                info.modulerVer = localVersion.toString()
            }
            return true
        }
        //使用了远程debug, 永远无效
        if (RemoteGameDebugService.useRemoteIp(info.gid)) {
            return false
        }
        if (isGrayLocal) {
            // A gray local package needs a gray remote. Local 5 gray against remote 5 gray is
            // valid; remote 6 gray is valid only if a non-forced update applies; any non-gray
            // remote is not valid.
            return isGray && (remoteVer == localVersion || isNonForceUpdate(info))
        }
        // A remote version below a non-zero local one is raised to the local one, so the caller
        // sees the version that is actually on disk.
        if (localVersion != 0 && remoteVer < localVersion) {
            info.modulerVer = localVersion.toString()
        }
        // Example: local 5, remote 7, minCompatibleVer 4, both non-gray. The check 7 <= 5 fails,
        // but isNonForceUpdate is true, so the game is valid.
        return remoteVer <= localVersion || isNonForceUpdate(info)
    }

    //不强制更新：本地版本在后台最低兼容版本和前台版本之间，且灰度状态一致
    fun isNonForceUpdate(gameInfo: BasicGameInfo): Boolean {
        val versionItem = storageGameInfos[gameInfo.gid]
        versionItem ?: return false
        val localVersion = StringUtils.safeParseInt(versionItem.getVersion())
        val remoteVer = StringUtils.safeParseInt(gameInfo.modulerVer)
        val isGrayLocal = versionItem.isGray()
        var isNonForceUpdate = false
        // Requires a known local version and the same gray state on both sides. A negative
        // minCompatibleVer never allows a non-forced update.
        if (localVersion > 0 && gameInfo.isModuleGray == isGrayLocal) {
            val minCompatibleVer = gameInfo.minCompatibleVer
            isNonForceUpdate =
                minCompatibleVer >= 0 && minCompatibleVer <= localVersion && localVersion < remoteVer
            MLog.info("GameVersion", "localVersion=$localVersion, isNonforceUpdate=$isNonForceUpdate, gameInfo:$gameInfo")
        }
        return isNonForceUpdate
    }

    /**
     * Runs the same checks as isGameValid but strictly: the local version must be at least the
     * remote one, with no allowance for a non-forced update.
     */
    fun isGameReady(info: BasicGameInfo?): Boolean {
        if (info == null || TextUtils.isEmpty(info.gid)) {
            return false
        }
        if (!isHadInit()) {
            MLog.error("GameVersion", "isGameValid not init source")
            return false
        }
        val versionItem = storageGameInfos[info.gid]
        versionItem ?: return false
        if (versionItem.getPreDeleteCount() > 0) {
            versionItem.setPreDeleteCount(0)
        }
        val localVersion = StringUtils.safeParseInt(versionItem.getVersion())
        val remoteVer = StringUtils.safeParseInt(info.modulerVer)
        val isGray = info.isModuleGray
        val isGrayLocal = versionItem.isGray()
        //md5 相同或者使用了本地包，版本可能是本地，不一致的时候修复一下
        if (StringUtils.equalsIgnoreCase(versionItem.getMd5(), info.modulerMd5)) {
            if (localVersion != 0 && localVersion != remoteVer) {
                info.modulerVer = localVersion.toString()
            }
            return true
        }
        //使用了远程debug, 永远无效
        if (RemoteGameDebugService.useRemoteIp(info.gid)) {
            return false
        }
        if (isGrayLocal) {
            return isGray && (remoteVer == localVersion)
        }
        if (localVersion != 0 && remoteVer < localVersion) {
            info.modulerVer = localVersion.toString()
        }
        return remoteVer <= localVersion
    }

    /**
     * 0：可直接使用，1：首次下载，2：需要更新
     */
    fun getDownloadState(info: BasicGameInfo?): Int {
        // Missing info, or a load that has not finished, counts as needing an update (2). A gid
        // without a record is a first download (1).
        if (info == null || TextUtils.isEmpty(info.gid)) {
            return 2
        }
        if (!isHadInit()) {
            MLog.error("GameVersion", "isGameValid not init source")
            return 2
        }
        val versionItem = storageGameInfos[info.gid] ?: return 1
        if (versionItem.getPreDeleteCount() > 0) {
            versionItem.setPreDeleteCount(0)
        }
        val localVersion = StringUtils.safeParseInt(versionItem.getVersion())
        val remoteVer = StringUtils.safeParseInt(info.modulerVer)
        val isGray = info.isModuleGray
        val isGrayLocal = versionItem.isGray()
        //md5 相同或者使用了本地包，版本可能是本地，不一致的时候修复一下
        if (StringUtils.equalsIgnoreCase(versionItem.getMd5(), info.modulerMd5)) {
            if (localVersion != 0 && localVersion != remoteVer) {
                info.modulerVer = localVersion.toString()
            }
            return 0
        }
        if (RemoteGameDebugService.useRemoteIp(info.gid)) {
            return 2
        }
        if (isGrayLocal) {
            // For a gray local package, only an equal gray remote version is usable. Anything else
            // is reported as an update (2), never as a first download.
            return if (isGray && remoteVer == localVersion) 0 else 2
        }
        if (localVersion != 0 && remoteVer < localVersion) {
            info.modulerVer = localVersion.toString()
        }
        return when {
            // A record whose version parses to 0 is treated as not downloaded yet. For example,
            // local 3 with remote 3 gives 0, and remote 4 gives 2.
            localVersion == 0 -> 1
            remoteVer <= localVersion -> 0
            else -> 2
        }
    }

    /**
     * Returns the records not marked deleted, in map order; the list is empty before loading
     * finishes.
     */
    fun getDownloadGames(): List<GameVersionItem> {
        val list = mutableListOf<GameVersionItem>()
        if (!isHadInit()) {
            MLog.error("GameVersion", "getDownloadGame not init source")
            return list
        }
        storageGameInfos.values.forEach {
            if (!it.isDeleted()) {
                list.add(it)
            }
        }
        MLog.info("GameVersion", "getDownloadGame size: %d", list.size)
        return list
    }

    /**
     * Adds up getSize of every record, deleted ones included.
     */
    fun getTotalSize(): Long {
        var totalSize = 0L
        if (!isHadInit()) {
            MLog.error("GameVersion", "getTotalSize not init source")
            return totalSize
        }
        storageGameInfos.values.forEach {
            totalSize += it.getSize()
        }
        MLog.info("GameVersion", "getTotalSize: %d", totalSize)
        return totalSize
    }

    fun isAlreadyDownload(gid: String): Boolean {
        if (!isHadInit()) {
            MLog.error("GameVersion", "isAlreadyDownload not init source, gid: %s", gid)
            return false
        }
        val versionItem = storageGameInfos[gid] ?: return false
        return versionItem.isDownloaded()
    }

    fun isGrayGame(gid: String): Boolean {
        if (!isHadInit()) {
            MLog.error("GameVersion", "isGrayGame not init source, gid: %s", gid)
            return false
        }
        val versionItem = storageGameInfos[gid] ?: return false
        return versionItem.isGray()
    }

    fun getGameMd5(gid: String): String {
        if (!isHadInit()) {
            MLog.error("GameVersion", "md5 not init source, gid: %s", gid)
            return ""
        }
        val versionItem = storageGameInfos[gid] ?: return ""
        return versionItem.getMd5()
    }

    fun getGameVersion(gid: String): String {
        if (!isHadInit()) {
            MLog.error("GameVersion", "md5 not init source, gid: %s", gid)
            return ""
        }
        val versionItem = storageGameInfos[gid] ?: return ""
        return versionItem.getVersion()
    }

    /**
     * An empty list is ignored. Before loading finishes, the save is queued and later replayed
     * with the same list object.
     */
    fun setGameInfoList(gameInfoSource: GameInfoSource, list: List<GameInfo>) {
        if (list.isEmpty()) {
            return
        }
        if (isHadInit()) {
            postGameInfoSave(gameInfoSource, list)
        } else {
            MLog.error("GameVersion", "setGameInfoList not init source: %s", gameInfoSource)
            pendingTasks.add(Runnable { postGameInfoSave(gameInfoSource, list) })
        }
    }

    /**
     * Returns true, meaning still updating, when loading has not finished or the gid is unknown.
     */
    fun isModuleUpdating(gid: String): Boolean {
        if (!isHadInit()) {
            MLog.error("GameVersion", "md5 not init source, gid: %s", gid)
            return true
        }
        val versionItem = storageGameInfos[gid] ?: return true
        return versionItem.isUpdating()
    }

    private fun getJsonType(): Type {
        return mJsonType
    }

    /**
     * Removes duplicate gids, with the last entry for a gid winning. The task reads gameInfoMap
     * when it runs, so a newer list set before then is the one checked.
     */
    private fun postGameInfoSave(source: GameInfoSource, list: List<GameInfo>) {
        var task: SaveGameInfoTask?
        val gameInfoMap = LinkedHashMap<String, GameInfo>()
        if (!(FP.empty(list))) {
            for (gameInfo in list) {
                val gameId = gameInfo.gid
                gameInfoMap[gameId] = gameInfo
            }
        }
        if (!(FP.empty(gameInfoMap))) {
            task = sourceTasks[source]
            if (task == null) {
                task = SaveGameInfoTask(source)
                sourceTasks[source] = task
            }
            task.gameInfoMap = gameInfoMap
            // removeTask is called for this source's task before it is posted again with a 1000 ms
            // delay.
            YYTaskExecutor.removeTask(task)
            YYTaskExecutor.execute(task, 1000)
        }
    }

    /**
     * Records the package described by gameInfo as downloaded and saves the map.
     */
    fun addGameInfo(gameInfo: BasicGameInfo) {
        val gameId = gameInfo.gid
        val version = gameInfo.modulerVer
        val md5 = gameInfo.modulerMd5
        val isGray = gameInfo.isModuleGray
        addGame(gameId, version, md5, isGray, true)
    }

    /**
     * An empty gid is dropped. Before loading finishes the add is queued; this also applies to
     * adds made by checkFileState and loadGameFromFlag during the first load, because hadInit is
     * still false then.
     */
    fun addGame(gid: String, version: String, md5: String, isGray: Boolean, writable: Boolean) {
        if (TextUtils.isEmpty(gid)) {
            return
        }
        if (isHadInit()) {
            addGameInner(gid, version, md5, isGray, writable)
        } else {
            MLog.error("GameVersion", "addGame not init gid: %s", gid)
            pendingTasks.add(Runnable { addGameInner(gid, version, md5, isGray, writable) })
        }
    }

    /**
     * Reuses an existing record, so play time and play count survive a re-download, while version,
     * md5, gray flag and update time are replaced.
     */
    private fun addGameInner(gid: String, version: String, md5: String, isGray: Boolean, writable: Boolean) {
        MLog.info("GameVersion", "addGameInner gid: %s, version: %s", gid, version)
        var versionItem = storageGameInfos[gid]
        if (versionItem == null) {
            versionItem = GameVersionItem()
            storageGameInfos[gid] = versionItem
        }
        versionItem.setGid(gid)
        versionItem.setVersion(version)
        versionItem.setMd5(md5)
        versionItem.setGray(isGray)
        versionItem.setUpdateTime(System.currentTimeMillis())
        versionItem.setDownloaded(true)
        versionItem.setUpdating(false)
        versionItem.setPreDeleteCount(0)
        // The save is posted to a background thread. With writable false nothing is saved here,
        // and the record reaches storage on a later save.
        YYTaskExecutor.execute {
            MLog.debug("GameVersion", "addGameInner finish gid: %s, version: %s, item: %s", gid, version, versionItem)
            if (writable) {
                writeStateConfig()
            }
        }
    }

    /**
     * Removes the whole package directory and all records but does not save, so the stored JSON
     * keeps the old entries until the next writeStateConfig.
     */
    fun deleteAllGame() {
        if (!isHadInit()) {
            MLog.error("GameVersion", "deleteAllGame not init")
            return
        }
        MLog.debug("GameVersion", "deleteAllGame mStorageGameInfos: %s", storageGameInfos)
        YYFileUtils.delete(File(GameDownloadUtils.getLuaDir()))
        storageGameInfos.clear()
    }

    /**
     * With the default write = true the map is saved right away; writable sets the downloaded flag
     * kept on the deleted record.
     */
    fun deleteGame(gameId: String, write: Boolean = true, writable: Boolean = false) {
        if (TextUtils.isEmpty(gameId)) {
            return
        }
        if (isHadInit()) {
            deleteGameInner(gameId, write, writable)
        } else {
            MLog.error("GameVersion", "deleteGame not init gid: %s, write: %b", gameId, write)
            pendingTasks.add(Runnable { deleteGameInner(gameId, write, writable) })
        }
    }

    private fun deleteGameInner(gameId: String, write: Boolean, writable: Boolean) {
        MLog.info("GameVersion", "deleteGameInner gameId: %s", gameId)
        val gameInfo = getGameInfoByGid(gameId)
        // The game list entry is reset to not downloaded even when no record exists for the gid.
        gameInfo?.downloadInfo?.state = GameDownloadInfo.DownloadState.download_not
        val lpath = if (gameInfo != null) EngineConfigFactory.getCacheDir(gameInfo) else null
        val versionItem = storageGameInfos[gameId]
        if (versionItem != null) {
            // The record stays in the map and is only marked; file cleanup happens below.
            versionItem.setDownloaded(writable)
            val gid = versionItem.getGid()
            val version = versionItem.getVersion()
            versionItem.markDeleted()
            if (write) {
                writeStateConfig()
            }
            // On the main thread, file deletion goes to GameFileDeleteTask on the executor. On
            // other threads, the package, the cache directory and the game file root are deleted
            // on the calling thread.
            if (YYTaskExecutor.isMainThread()) {
                YYTaskExecutor.execute(GameFileDeleteTask(gid, version))
            } else {
                val gamePath = GameDownloadUtils.getGameFilePath(gid, version)
                val cachePath = EngineConfigFactory.getGameCacheDir(gid)
                val gameFileRootDir = GameFile.getGameFileRootDir(RuntimeContext.sApplicationContext, gid)
                YYFileUtils.delete(File(gamePath))
                YYFileUtils.delete(File(cachePath))
                if (!TextUtils.isEmpty(gameFileRootDir)) {
                    YYFileUtils.delete(File(gameFileRootDir))
                }
            }
        }
    }

    /**
     * resetInit clears the ready flag so the stored config is read again. Records already in
     * memory are kept and merged with the stored ones by putAll.
     */
    fun init(resetInit: Boolean) {
        MLog.info("GameVersion", "init hadInit: %b, reset: %b", isHadInit(), resetInit)
        if (resetInit) {
            hadInit = false
        }
        if (isHadInit()) {
            return
        }
        readStateConfig()
    }

    private fun readStateConfig() {
        //登陆后去读存储
        if (isHadInit()) {
            return
        }
        // Without a logged-in uid nothing is loaded and hadInit stays false, so queued tasks wait
        // for a later init call.
        if (AccountUtil.getUid() < 0) {
            MLog.info("GameVersion", "readStateConfig not login")
            return
        }
        // Loading runs on a background thread, so init returns before the data is ready; hadInit
        // becomes true only at the end of this block.
        YYTaskExecutor.execute {
            lock.lock()
            try {
                val config = SettingFlags.getString("game_version_state_config")
                if (!TextUtils.isEmpty(config)) {
                    val infos: ConcurrentHashMap<String, GameVersionItem>? = Gson().fromJson(config, getJsonType())
                    if (infos != null) {
                        // putAll merges into the current map: stored entries replace records with
                        // the same gid, and other records already in memory remain.
                        storageGameInfos.putAll(infos)
                    }
                }
                // The older per-game flag data is migrated only once, because configFromFile sets
                // this flag before it scans.
                if (!SettingFlags.getBoolean("check_old_config_key")) {
                    configFromFile()
                }
                // Reconciles the records with the files on disk and saves 8 seconds later only if
                // something changed.
                if (checkFileState()) {
                    writeStateConfig(8000)
                }
                hadInit = true
            } finally {
                lock.unlock()
            }
            // Runs after the lock is released and after hadInit is true, so queued calls take the
            // direct path when they call other methods here.
            handlePendingTasks()
        }
    }

    /**
     * Calls deleteGame with write false for each matching record, then one delayed save covers all
     * of them.
     */
    fun checkDeleteGame() {
        if (!isHadInit()) {
            MLog.error("GameVersion", "checkDeleteGame not init")
            return
        }
        MLog.info("GameVersion", "checkDeleteGame size: %d", storageGameInfos.size)
        var changed = false
        storageGameInfos.values.forEach {
            val time = System.currentTimeMillis() - it.getPlayTime()
            val unionTime = System.currentTimeMillis() - it.getUpdateTime()
            //超过30天没玩，或超过7天没玩且总局数小于3局的游戏删除
            if (time > expireMillis && unionTime > unusedMillis) {
                MLog.info("GameVersion", "checkDeleteGame \u8fd130\u5929\u6ca1\u6709\u73a9\u8fc7\u8be5\u6e38\u620f gid: %s", it.getGid())
                deleteGame(it.getGid(), false, false)
                changed = true
            } else if (time > unusedMillis && unionTime > unusedMillis && it.getPlayCount() < 3) {
                MLog.info("GameVersion", "checkDeleteGame \u6e38\u620f\u603b\u5c40\u6570\u5c0f\u4e8e3\u5c40\uff0c\u4e14\u8fd17\u5929\u6ca1\u6709\u73a9\u8fc7\u7684\u6e38\u620f gid: %s, total: %d", it.getGid(), it.getPlayCount())
                deleteGame(it.getGid(), false, false)
                changed = true
            }
        }
        if (changed) {
            writeStateConfig(8000)
        }
    }

    private fun isHadInit(): Boolean {
        return hadInit
    }

    /**
     * Runs every queued runnable on the caller's thread in queue order, then empties the queue.
     */
    fun handlePendingTasks() {
        MLog.info("GameVersion", "handlePendingTask %d", pendingTasks.size)
        if (pendingTasks.isNotEmpty()) {
            pendingTasks.forEach { runnable ->
                runnable.run()
            }
            pendingTasks.clear()
        }
    }

    /**
     * Each run saves the map as it is when the task executes, not when it was posted, so several
     * changes can share one write.
     */
    private fun writeStateConfig(delay: Long = 100) {
        MLog.info("GameVersion", "writeStateConfig start mStorageGameInfos.size: %s", storageGameInfos.size)
        MLog.debug("GameVersion", "writeStateConfig start mStorageGameInfos: %s", storageGameInfos)
        val task = Runnable {
            lock.lock()
            try {
                // Serialized under lock, so it cannot overlap the read in readStateConfig.
                SettingFlags.setString("game_version_state_config", Gson().toJson(storageGameInfos, getJsonType()))
            } finally {
                lock.unlock()
            }
        }
        if (writeExecutor == null) {
            writeExecutor = YYTaskExecutor.createAFrequencyLimitExecut(delay, false)
        }
        writeExecutor?.execute(task)
    }

    /**
     * Does not wait for loading to finish; an unknown gid is ignored and no record is created.
     */
    fun updatePlayTime(gameId: String) {
        if (TextUtils.isEmpty(gameId)) {
            return
        }
        val versionItem = storageGameInfos[gameId]
        if (versionItem != null) {
            versionItem.setPlayTime(System.currentTimeMillis())
            writeStateConfig()
        }
    }

    /**
     * Stores the given count as is, replacing the old value; checkDeleteGame uses it for the
     * fewer-than-3 rule.
     */
    fun updatePlayCount(gameId: String, count: Int) {
        if (RuntimeContext.isInGray()) {
            MLog.info("GameVersion", "updatePlayCount gameId: %s, count: %d", gameId, count)
        }
        if (TextUtils.isEmpty(gameId)) {
            return
        }
        val versionItem = storageGameInfos[gameId]
        if (versionItem != null) {
            versionItem.setPlayCount(count)
            writeStateConfig()
        }
    }

    /**
     * Clears memory only; the stored JSON is untouched until the next save.
     */
    fun clearGameInfos() {
        storageGameInfos.clear()
    }

    /**
     * One runnable is reused for each source; run does nothing until a map has been set.
     */
    private class SaveGameInfoTask(private val source: GameInfoSource) : Runnable {
        var gameInfoMap: Map<String, BasicGameInfo>? = null

        override fun run() {
            val map = gameInfoMap ?: return
            refreshGameFiles(source, map)
        }
    }

    /**
     * checkAppGameFile runs first, and checkFileState comes first in the condition, so both always
     * run before the result decides on a save.
     */
    private fun refreshGameFiles(source: GameInfoSource, map: Map<String, BasicGameInfo>) {
        if (FP.empty(map)) {
            return
        }
        val isRemoved = checkAppGameFile(map)
        //先检查是否有游戏被删除，再检测状态
        if (checkFileState() || isRemoved) {
            writeStateConfig(8000)
        }
    }

    /**
     * Takes each directory entry name as a gid. An entry absent from map raises its record's
     * pre-delete count; an entry present in map resets it.
     */
    private fun checkAppGameFile(map: Map<String, BasicGameInfo>): Boolean {
        val rootDir = File(GameDownloadUtils.getLuaDir())
        var isRemoved = false
        if (rootDir.exists() && rootDir.isDirectory) {
            val files = rootDir.listFiles()
            files?.forEach { file ->
                val gid = file.name
                val versionItem = storageGameInfos[gid]
                if (!map.containsKey(gid)) {
                    MLog.debug("GameVersion", "checkAppGameFile id: %s, preDelete: %d", gid, versionItem?.getPreDeleteCount())
                    isRemoved = true
                    //不在列表中的游戏累计待删除次数
                    if (versionItem != null && versionItem.getPreDeleteCount() <= 20) {
                        versionItem.setPreDeleteCount(versionItem.getPreDeleteCount() + 1)
                    }
                } else {
                    versionItem?.setPreDeleteCount(0)
                }
            }
        }
        return isRemoved
    }

    /**
     * 检查所有已下载游戏的状态与文件是否匹配
     */
    fun checkFileState(): Boolean {
        // Returns true when records were updated, added or removed, or when a package failed its
        // check. Returns false when nothing changed or the package directory is missing.
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("GameVersion", "checkFileState start mStorageGameInfos: $storageGameInfos")
        }
        var changed = false
        val rootDir = File(GameDownloadUtils.getLuaDir())
        if (rootDir.exists() && rootDir.isDirectory) {
            val files = rootDir.listFiles()
            val fileNames = ArrayList<String>(files?.size ?: 0)
            files?.forEach { file ->
                val gid = file.name
                fileNames.add(gid)
                // A file whose gid the game info service does not return, or any file while the
                // service manager is not ready, is skipped but still counts as present below.
                val gameInfo = getGameInfoByGid(gid)
                if (gameInfo != null) {
                    val versionItem = storageGameInfos[gid]
                    if (checkFile(gameInfo)) {
                        MLog.debug("GameVersion", "checkFileState versionInfo: $versionItem")
                        if (versionItem != null) {
                            versionItem.setUpdating(false)
                            // The result of updateFrom decides whether a save is needed.
                            if (versionItem.updateFrom(gameInfo)) {
                                changed = true
                            }
                        } else {
                            changed = true
                            // Added with writable false; during init this add is queued until
                            // loading ends.
                            addGame(gameInfo.gid, gameInfo.modulerVer, gameInfo.modulerMd5, gameInfo.isModuleGray, false)
                        }
                    } else {
                        MLog.debug("GameVersion", "checkFileState invalid gid: %s", gameInfo.gid)
                        // A failed check marks a change, but the record is left in the map.
                        changed = true
                        if (versionItem != null) {
                            MLog.info("GameVersion", "checkFileState check file not valid and delete, id: %s", gid)
                        }
                    }
                }
            }
            val needRemoveList = ArrayList<String>()
            // Records with no matching entry in the package directory are dropped, for example a
            // gid whose folder no longer exists.
            storageGameInfos.keys.forEach { gid ->
                if (!fileNames.contains(gid)) {
                    needRemoveList.add(gid)
                }
            }
            if (needRemoveList.isNotEmpty()) {
                changed = true
                storageGameInfos.keys.removeAll(needRemoveList)
            }
        }
        return changed
    }

    /**
     * A file must exist at the package path as a regular file before the version and md5 are
     * checked.
     */
    private fun checkFile(info: BasicGameInfo): Boolean {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("GameVersion", "checkFile, info: %s", info)
        }
        var fileIsValid = false
        val path = GameDownloadUtils.getGamePackagePath(info)
        val file = File(path)
        if (file.exists() && !file.isDirectory) {
            fileIsValid = checkFileNameVersionAndMd5(info)
        }
        return fileIsValid
    }

    //内置包比对版本
    private fun checkFileNameVersionAndMd5(info: BasicGameInfo): Boolean {
        val path = GameDownloadUtils.getGamePackagePath(info)
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug("GameVersion", "checkFileNameVersionAndMd5 path: %s, info: %s", path, info)
        }
        // 比对是否是内置游戏，如果json配置中的版本小于等于内置包，则直接设置为true
        if (checkBuiltInVersion(info, path)) {
            return true
        }
        val file = File(path)
        // When the remote debug service says the md5 need not be checked, an existing package is
        // accepted as is.
        return if (!RemoteGameDebugService.checkMD5(info.gid)) {
            true
        } else {
            YYFileUtils.checkFileMd5(file, info.modulerMd5, 0L)
        }
    }

    /**
     * Takes the text after the last underscore of the path, up to its last dot, as the built-in
     * version. For example, a name ending in _12.zip gives 12, and with list version 10 the info
     * is raised to 12 and accepted.
     */
    private fun checkBuiltInVersion(info: BasicGameInfo, path: String): Boolean {
        val names = path.split("_")
        if (names.isNotEmpty()) {
            val builtInVerWithMd5 = names[names.size - 1]
            val index = builtInVerWithMd5.lastIndexOf(".")
            val builtInVer = builtInVerWithMd5.substring(0, index)
            val builtInV = StringUtils.safeParseInt(builtInVer)
            val infoVersion = StringUtils.safeParseInt(info.modulerVer)
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("GameVersion", "checkVersion builtInV: %s, game list version: %s", builtInV, infoVersion)
            }
            // A parsed value of 0 never counts as a built-in version.
            if (builtInV != 0 && builtInV >= infoVersion) {
                info.modulerVer = builtInV.toString()
                return true
            }
        }
        return false
    }

    /**
     * Reads the subdirectories of the lua root dir as gids. The flag is set before scanning, so
     * this migration runs only once even if the scan fails.
     */
    private fun configFromFile() {
        MLog.info("GameVersion", "configFromFile")
        SettingFlags.setBoolean("check_old_config_key", true)
        val rootDir = File(GameDownloadUtils.getLuaRootDir())
        var isChanged = false
        if (rootDir.exists() && rootDir.isDirectory) {
            val files = rootDir.listFiles()
            val listFile = ArrayList<File>()
            files?.forEach {
                if (it.isDirectory) {
                    listFile.add(it)
                }
            }
            listFile.forEach {
                val gid = it.name
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("GameVersion", "configFromFile gid: %s", gid)
                }
                if (!TextUtils.isEmpty(gid)) {
                    loadGameFromFlag(gid)
                    // isChanged is set for any non-empty name, whether or not loadGameFromFlag
                    // added a record.
                    isChanged = true
                }
            }
        }
        if (isChanged) {
            writeStateConfig()
        }
    }

    /**
     * Adds a record only when the path built from the stored flag version exists as a regular
     * file; during init the add is queued.
     */
    private fun loadGameFromFlag(gid: String) {
        val gameVersion = DownloadFlagStore.getVersion(gid)
        val md5 = DownloadFlagStore.getMd5(gid)
        val isGray = DownloadFlagStore.isModuleGray(gid)
        val path = GameDownloadUtils.getGameFilePath(gid, gameVersion)
        val dir = File(path)
        if (dir.exists() && !dir.isDirectory) {
            addGame(gid, gameVersion, md5, isGray, false)
        }
    }

    /**
     * Returns null when the service manager is not set up, the service is missing, or the result
     * is not a BasicGameInfo.
     */
    private fun getGameInfoByGid(gid: String): BasicGameInfo? {
        if (!ServiceManagerProxy.hadInit()) {
            return null
        }
        val serviceManager = ServiceManagerProxy.getServiceManager()
        val service = serviceManager?.getService(IGameInfoService::class.java)
        return service?.getGameInfoByGid(gid) as? BasicGameInfo
    }

    /**
     * Source-retention annotation with an empty companion object; nothing in this object reads it.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class GameDownloadType {
        companion object
    }
}
