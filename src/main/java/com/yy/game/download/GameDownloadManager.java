/*
 * Runs game package downloads: it decides whether a game still needs a package, builds
 * full-package or patch Downloader tasks, and reacts to their progress, completion and errors. A
 * request flows startDownload → startDownloadWithPriority → doDownload → checkGameState /
 * replaceSameTaskInstance → startDownloaderTask. The per-task GameDownloadCallback then updates
 * the game's downloadInfo, drops finished tasks from downloadersByType and posts notifications.
 * The methods share three pieces of state: pausedBusinesses (while any entry remains, only
 * no_pause tasks may start), downloadingTask (the task whose onStart ran last, from which the
 * watched game and the running type are derived) and startTimeMap. A failed patch download or a
 * failed patch apply falls back to a full-package download, and a Kvo binding cancels the watched
 * game when its state moves into download_pause.
 */
package com.yy.game.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.yy.appbase.dowload.DownloadBussinessGroup;
import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.MD5Utils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.game.R;
import com.yy.game.download.patch.GamePatcher;
import com.yy.game.download.patch.PatchCallback;
import com.yy.game.download.patch.PatchPathHelper;
import com.yy.game.download.patch.PatchStatusRecorder;
import com.yy.game.download.stat.GameDownloadStat;
import com.yy.game.download.version.GameVersion;
import com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService;
import com.yy.hiyo.game.base.bean.BasicGameInfo;
import com.yy.hiyo.game.base.bean.DownloadGameErrorInfo;
import com.yy.hiyo.game.base.bean.GameDownloadInfo;
import com.yy.hiyo.game.base.bean.GameDownloadInfo.DownloadState;
import com.yy.hiyo.game.base.bean.GameDownloadInfo.DownloadType;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.helper.GameReportV1;

import downloader.DownloadClient;
import downloader.Downloader;
import downloader.IDownloadCallback;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameDownloadManager implements GameDownloadApi {

	private static final String TAG = "GameDL";

	// 控制游戏下载暂停或者开始
	private final List<String> pausedBusinesses = new ArrayList<>();

	/**
	 * Keyed by gid; onStart stores the wall-clock start in ms, and onComplete/onError remove it to
	 * report the elapsed time, so a task that never started reports no duration.
	 */
	private final Map<String, Long> startTimeMap = new HashMap(3);

	/**
	 * Set only in onStart and cleared when that task completes, fails for good, is cancelled or is
	 * a silent task cancelled in bulk; getWatchedGameInfo and getDownloadingType read their result
	 * from this task's callback.
	 */
	private Downloader downloadingTask;
	/**
	 * Lists are CopyOnWriteArrayList instances created in addDownloader, so callbacks may remove
	 * entries while other code iterates; because addDownloader first strips any same-URL entry,
	 * each URL sits in at most one list at a time.
	 */
	private final Map<DownloadType, List<Downloader>> downloadersByType = new ConcurrentHashMap<>();

	@Override
	public boolean startDownload(@NonNull BasicGameInfo gameInfo) {
		// A request without an explicit type counts as a manual (by_hand) download.
		return startDownload(gameInfo, DownloadType.by_hand);
	}

	@Override
	public boolean startDownload(@NonNull BasicGameInfo gameInfo, DownloadType downloadType) {
		// Silent downloads get priority 10 and every other type gets 100.
		int priority = downloadType == DownloadType.silent ? 10 : 100;
		return startDownloadWithPriority(gameInfo, downloadType, priority);
	}

	@Override
	public boolean startDownloadWithPriority(@NonNull BasicGameInfo gameInfo, DownloadType downloadType, int priority) {
		MLog.info(TAG, "downloadGame mDownloaders.size: %d, type: %s", FP.size(downloadersByType.get(downloadType)), downloadType);
		// Toasts for unavailable games are shown only for by_hand and no_pause requests, so
		// background (silent) requests fail without UI.
		if (!isGameAvailable(gameInfo, (downloadType == DownloadType.by_hand || downloadType == DownloadType.no_pause))) {
			return false;
		}

		// A game already queued behind a manual download is not submitted a second time.
		if(gameInfo.downloadInfo.getState() == DownloadState.download_wait){
			MLog.error(TAG,"downloadGame: state is wait,return");
			return false;
		}

		// Rejects a repeat request of the same type that is already running or complete; a request
		// of a different type falls through so it can upgrade the recorded type.
		if (gameInfo.downloadInfo.downloadType == downloadType && (gameInfo.downloadInfo.getState() == DownloadState.download_start || gameInfo.downloadInfo.getState() == DownloadState.downloading || gameInfo.downloadInfo.getState() == DownloadState.download_complete)) {
			MLog.error(TAG, "downloadGame is already start");
			return false;
		}

		// The recorded type only ever moves to a higher value: a by_hand request on a game
		// recorded as silent upgrades it, while a silent request leaves a by_hand record
		// unchanged.
		if ((gameInfo.downloadInfo.downloadType.getValue() < downloadType.getValue())) {
			MLog.debug(TAG, "downloadGame upgrade downloadType to " + downloadType.getValue());
			gameInfo.downloadInfo.downloadType = downloadType;
		}

		//调用之前判断 若有并发的手动下载任务 则设置等待状态 没有才设置开始状态
		if (gameInfo.downloadInfo.downloadType.getValue() >= DownloadType.by_hand.getValue()) {
			// When manual tasks are already queued, the game is marked download_wait unless it is
			// already starting or downloading; it is still submitted below. Otherwise it becomes
			// the watched game and is marked download_start.
			if (hasHandDownloadTasks()) {
				boolean isDownloading = gameInfo.downloadInfo.getState() == DownloadState.download_start
						|| gameInfo.downloadInfo.getState() == DownloadState.downloading;
				if (!isDownloading) {
					gameInfo.downloadInfo.setState(DownloadState.download_wait);
				}
			} else {
				watchGameInfo(gameInfo);
				gameInfo.downloadInfo.setState(DownloadState.download_start);
			}
		}

		// True only when doDownload reports 0, meaning the package is already ready; a newly
		// submitted task returns 2, so this method returns false for it.
		return doDownload(downloadType, gameInfo, priority) == 0;
	}

	/**
	 * Deletes every queued silent downloader and empties the silent list; if the running task is
	 * one of them, downloadingTask is cleared first so later code does not treat it as running.
	 * onError calls this when the disk is full.
	 */
	public void cancelAutoDownload() {
		List<Downloader> silentDownloadTasks = downloadersByType.get(DownloadType.silent);
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.info(TAG, "cancelAutoDownload silent size: %s", FP.size(silentDownloadTasks));
		}
		if (!FP.empty(silentDownloadTasks)) {
			for (Downloader downloader : silentDownloadTasks) {
				if (getDownloadingType() == DownloadType.silent) {
					// 如果正在后台下载，则停止
					if (isSameDownloader(downloadingTask, downloader)) {
						downloadingTask = null;
					}
				}

				// delete() stops the task; since the list is cleared right after, these tasks are
				// not resumed later.
				downloader.delete();
			}
			silentDownloadTasks.clear();
		}
		showDebugToast("取消自动游戏下载 ");
	}

	@Override
	public void cancelDownload(BasicGameInfo gameInfo) {
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.info(TAG, "cancelDownload info: %s", gameInfo);
		}

		// A null game is ignored; for a real game, the task is removed from both DownloadClient
		// and the local lists, and the state is reset.
		if (gameInfo != null) {
			String downloadUrl = gameInfo.getModulerUrl();
			if(gameInfo.patchInfo.isPatch){
				//修补包的时候，保存的url是游戏包，直接删除会删不掉
				downloadUrl = getPatchUrl(gameInfo);
				gameInfo.patchInfo.isPatch = false;
			}
			// The client's task is looked up before removal only so its downloadType can be
			// reported with the cancel event (-1 when no task is found).
			Downloader downloader = DownloadClient.instance().findItem(downloadUrl);
			MLog.info(TAG, "cancelDownload is downloading task: %s", downloader != null ? downloader.getUrl() : "");

			unwatchGameInfo(gameInfo);
			GameDownloadStat.reportDownloadCancel(RuntimeContext.sApplicationContext, (GameInfo) gameInfo, downloader != null ? downloader.downloadType : -1);
			// Removal uses the same URL that was used to queue the task (the patch URL for patch
			// downloads), so both the client queue and the local lists drop it.
			DownloadClient.instance().removeTask(downloadUrl);
			removeDownloadingTask(downloadUrl);

			gameInfo.downloadInfo.downloadType = DownloadType.none;
			// A game that already has a ready version goes back to download_complete, otherwise to
			// download_not, and its type resets to none either way.
			if(GameVersion.INSTANCE.isGameReady(gameInfo)){
				gameInfo.downloadInfo.setState(DownloadState.download_complete);
			} else {
				gameInfo.downloadInfo.setState(DownloadState.download_not);
			}
			showDebugToast("取消游戏下载 " + gameInfo.getGid());
		}
	}

	@Override
	public void pauseAllDownload(String business) {
		MLog.info(TAG, "pauseAllDownload business: %s, mCanDownload: %s," +
						"mSilentDownloaders.size: %s, mDownloaders.size: %s, mDownloadingType: %s, mDownloadingTask: %s",
				business, pausedBusinesses.size(), FP.size(downloadersByType.get(DownloadType.silent)),
				FP.size(downloadersByType.get(DownloadType.by_hand)),
				getDownloadingType(), downloadingTask != null ? downloadingTask.getUrl() : "");
		if (isDownloadAllowed()) {
			pauseDownloaders();
			notifyDownloadPause();
			showDebugToast("暂停游戏下载 ");
		}
		pausedBusinesses.add(business);
	}

	/**
	 * restartCount is the list size before removal, and tasks resume only when that was non-zero
	 * and the list is now empty. Example: A and B pause; restart(A) leaves [B], so nothing
	 * resumes; restart(B) takes the size 1 to 0 and resumes. A restart with nothing paused does
	 * nothing.
	 */
	@Override
	public void restartAllDownload(String business) {
		int restartCount = pausedBusinesses.size();
		MLog.info(TAG, "restartAllDownload business: %s, mCanDownload: %s, " +
						"mSilentDownloaders.size: %s, mDownloaders.size: %s, mDownloadingTask: %s",
				business, restartCount, FP.size(downloadersByType.get(DownloadType.silent)),
				FP.size(downloadersByType.get(DownloadType.by_hand)), downloadingTask != null ? downloadingTask.getUrl() : "");
		// List.remove(Object) drops only one occurrence of the business name.
		pausedBusinesses.remove(business);

		// 之前有业务暂停过，且现在已没有业务暂停时才恢复下载
		if (restartCount > 0 && isDownloadAllowed()) {
			notifyRestartAll();
			resumeDownloaders();
			showDebugToast("[检查]重新开始游戏下载 ");
		}
	}

	@Override
	public void onNetworkChanged(boolean oldValid, boolean newValid) {
		MLog.info(TAG, "onNetworkChanged oldValid: %s, newValid: %s, mCanDownload: %b, mDownloadingType: %s," +
						" mSilentDownloaders.size: %s, mDownloaders.size: %s, mDownloadingTask: %s",
				oldValid, newValid, pausedBusinesses.size(), getDownloadingType(), FP.size(downloadersByType.get(DownloadType.silent)),
				FP.size(downloadersByType.get(DownloadType.by_hand)), downloadingTask != null ? downloadingTask.getUrl() : "");

		if (!isDownloadAllowed()) {
			return;
		}

		if (oldValid == newValid) {
			return;
		}

		if (oldValid) {
			pauseDownloaders();
		} else {
			resumeDownloaders();
		}
	}

	/**
	 * Returns false for null and for full or under-maintenance GameInfo games; a beta-test game
	 * passes even if full or fixing, showing only its toast, and any BasicGameInfo that is not a
	 * GameInfo always passes.
	 */
	private boolean isGameAvailable(BasicGameInfo gameInfo, boolean prompt) {
		if (gameInfo == null) {
			return false;
		}

		if (gameInfo instanceof GameInfo) {
			GameInfo gameInfo1 = (GameInfo) gameInfo;
			if (RuntimeContext.sIsDebuggable) {
				MLog.info(TAG, "gS: %s, gid: %s, isFixing: %b, isFull: %b", gameInfo1.getGname(), gameInfo.gid, gameInfo1.isFixing(), gameInfo1.isFull());
			}

			if (gameInfo1.isBetaTest()) {
				if (prompt) {
					TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_beta_test_game), 1);
				}
			} else {
				if (gameInfo1.isFull()) {
					if (prompt) {
						TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full), 1);
					}
					return false;
				}
				if (gameInfo1.isFixing()) {
					if (prompt) {
						TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening), 1);
					}
					return false;
				}
			}
		}

		return true;
	}


	/// ==================== 下载管理 ====================

	private void pauseDownloaders() {
		for (Map.Entry<DownloadType, List<Downloader>> entry : downloadersByType.entrySet()) {
			if (entry.getKey() == DownloadType.no_pause || FP.empty(entry.getValue())) {
				continue;
			}

			for (Downloader downloader : entry.getValue()) {
				// 下载类型为3的任务不暂停
				if(downloader.downloadType != 3) {
					downloader.delete();
				}
			}
		}
		// 当前任务不是no_pause类型时也停止
		if (downloadingTask != null && getDownloadingType() != DownloadType.no_pause) {
			downloadingTask.delete();
		}
	}

	/**
	 * Runs on a background executor. The running task is resumed first, then every list whose type
	 * value is at least by_hand; silent lists are not restarted here.
	 */
	private void resumeDownloaders() {
		YYTaskExecutor.execute(() -> {
			// 先恢复当前任务
			if (downloadingTask != null) {
				resumeDownloader(downloadingTask);
			}

			for (Map.Entry<DownloadType, List<Downloader>> entry : downloadersByType.entrySet()) {
				if (entry.getKey().getValue() >= DownloadType.by_hand.getValue()) {
					for (Downloader downloader : entry.getValue()) {
						// 避免重复启动上次的任务
						if (downloadingTask == downloader) {
							continue;
						}

						resumeDownloader(downloader);
					}
				}
			}
		});
	}

	private boolean hasHandDownloadTasks() {
		//是否有手动下载的任务在排队
		return !FP.empty(downloadersByType.get(DownloadType.by_hand)) || !FP.empty(downloadersByType.get(DownloadType.by_hand));
	}

	/**
	 * A task that finished while paused is not restarted; its onComplete is replayed so completion
	 * handling still runs, or, without a callback, it is just dropped from the lists.
	 */
	private void resumeDownloader(Downloader downloader) {
		if (downloader == null) return;

		if (downloader.mIsComplete) {
			MLog.info(TAG, "checkDownloadFileFinish had download finish %s", downloader);
			IDownloadCallback downloadCallback = downloader.getCallback();
			if (downloadCallback != null) {
				downloadCallback.onComplete(downloader);
			} else {
				onDownloaderRemoved(downloader);
			}
		} else {
			downloader.start();
		}
	}

	@Override
	public boolean isGameDownloaded(BasicGameInfo gameInfo) {
		return checkGameValid(gameInfo) == 0;
	}

	//游戏版目录是否有效
	private int checkGameValid(BasicGameInfo gameInfo) {
		MLog.debug(TAG, "checkGameValid, info: %s", gameInfo);
		if (GameVersion.INSTANCE.isGameValid(gameInfo)) {
			if (RuntimeContext.isInGray()) {
				MLog.debug(TAG, "game file is valid, don't need to download again, info: %s", gameInfo);
			}

			gameInfo.downloadInfo.setState(DownloadState.download_finish);
			return 0;
		}

		if (TextUtils.isEmpty(gameInfo.getModulerUrl())) {
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.info(TAG, "checkGameValid download url is empty, game info: %s", gameInfo);
			}

			handleDownloadError(gameInfo, 100, "download game url is empty");
			return 100;
		}

		if (!GameDownloadUtils.hasEnoughSdCardSpace()) {
			handleDownloadError(gameInfo, 101, "sdcard available size is not enough");
			return 101;
		}

		return 1;
	}

	//游戏版本是否已就绪，用于下载前判断是否需要下载
	private int checkGameState(BasicGameInfo gameInfo) {
		MLog.debug(TAG, "checkGameValid, info: %s", gameInfo);
		if (GameVersion.INSTANCE.isGameReady(gameInfo)) {
			if (RuntimeContext.isInGray()) {
				MLog.debug(TAG, "game file is valid, don't need to download again, info: %s", gameInfo);
			}

			gameInfo.downloadInfo.setState(DownloadState.download_finish);
			return 0;
		}

		if (TextUtils.isEmpty(gameInfo.getModulerUrl())) {
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.info(TAG, "checkGameValid download url is empty, game info: %s", gameInfo);
			}

			handleDownloadError(gameInfo, 100, "download game url is empty");
			return 100;
		}

		if (!GameDownloadUtils.hasEnoughSdCardSpace()) {
			handleDownloadError(gameInfo, 101, "sdcard available size is not enough");
			return 101;
		}

		return 1;
	}

	// 0: 已下载游戏文件 1: 未开始下载 2: 下载任务已提交
	private int doDownload(DownloadType downloadType, @NonNull BasicGameInfo gameInfo, int priority) {
		int valid = checkGameState(gameInfo);
		MLog.debug(TAG, "download type: %s, valid: %d, gid: %s, priority: %d", downloadType, valid, gameInfo.getGid(), priority);

		// For a game under remote debugging, the ready check is overridden to 1 so a fresh package
		// is always fetched.
		boolean isRemoteUrl = RemoteGameDebugService.Companion.useRemoteIp(gameInfo.getGid());
		MLog.debug(TAG, "isDebugGame %s , info: %s", isRemoteUrl, gameInfo);
		if (isRemoteUrl) {
			valid = 1;
		}

		if (valid == 0) { // 已经下载好
			return 0;
		} else if (valid == 100 || valid == 101){ // 下载地址为空|磁盘空间不足
			return 1;
		}

		// If the queued same-URL task was retargeted to this game object, no new task is built and
		// the result counts as submitted.
		if (replaceSameTaskInstance(gameInfo, downloadType)) { // 队列中已经有同样url的任务,判断是否能够替换
			return 2;
		}

		if (!startDownloaderTask(downloadType, gameInfo, priority)) {
			return 1;
		}

		return 2;
	}

	//检查之前有没有插入过相同url的任务
	private boolean replaceSameTaskInstance(@NonNull BasicGameInfo gameInfo, DownloadType type) {
		Downloader oldDownloader = DownloadClient.instance().findItem(gameInfo.getModulerUrl());
		if (oldDownloader != null && oldDownloader.getCallback() instanceof GameDownloadCallback) {
			if (RuntimeContext.isInGray()) {
				MLog.info(TAG, "replaceSameTaskInstance the same download task url had in queue, url: %s", gameInfo.getModulerUrl());
			}

			GameDownloadCallback callback = (GameDownloadCallback) oldDownloader.getCallback();

			if (callback.downloadType.getValue() < DownloadType.by_hand.getValue()
					&& type.getValue() >= DownloadType.by_hand.getValue()) {
				if (RuntimeContext.isInGray()) {
					MLog.info(TAG, "replaceSameTaskInstance same url but different type to download, gid: %s", gameInfo.getGid());
				}
				return false;
			}

			if (callback.gameInfo != gameInfo) {
				if (RuntimeContext.isInGray()) {
					MLog.info(TAG, "replaceSameTaskInstance same url but different instance, gid: %s, old: %s, new: %s",
							gameInfo.getGid(), callback.gameInfo.hashCode(), gameInfo.hashCode());
				}

				if (downloadingTask == oldDownloader) {
					unwatchGameInfo(callback.gameInfo);
					watchGameInfo(gameInfo);
				}
				callback.gameInfo = gameInfo;
				return true;
			}
		}

		return false;
	}


	/// ==================== 下载回调 ====================
	//下载成功的回调，里面会做一些回收操作。
	private void handleDownloadComplete(@NonNull BasicGameInfo gameInfo) {

		boolean waitingAppGameVersion = StringUtils.safeParseInt(gameInfo.getModulerVer()) > StringUtils.safeParseInt(GameVersion.INSTANCE.getGameVersion(gameInfo.gid));
		boolean clearGame = waitingAppGameVersion || GameVersion.INSTANCE.isGrayGame(gameInfo.getGid());
		if(clearGame){
			//存储游戏的版本信息
			GameVersion.INSTANCE.addGameInfo(gameInfo);
		}
		// The notification always runs on the main thread and the folder cleanup never does: from
		// the main thread the cleanup goes to the executor, otherwise the notification is posted
		// and the cleanup runs inline.
		if (YYTaskExecutor.isMainThread()) {
			notifyDownloadFinish(gameInfo);
			if(clearGame) {
				YYTaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						//删除游戏目录下除当前游戏包以外的旧文件
						YYFileUtils.removeDirFiles(GameDownloadUtils.getGameFolderPath(gameInfo), new String[]{GameDownloadUtils.getGamePackagePath(gameInfo)});
					}
				});
			}
		} else {
			YYTaskExecutor.postToMainThread(new Runnable() {
				@Override
				public void run() {
					notifyDownloadFinish(gameInfo);
				}
			});
			if(clearGame) {
				YYFileUtils.removeDirFiles(GameDownloadUtils.getGameFolderPath(gameInfo), new String[]{GameDownloadUtils.getGamePackagePath(gameInfo)});
			}
		}
	}
	/**
	 * Marks the game finished and stops watching it. The notification carries the count of by_hand
	 * plus no_pause entries still in the lists, and the report sends "2" for a patch or "1" for a
	 * full package with result "0".
	 */
	@UiThread
	private void notifyDownloadFinish(@NonNull BasicGameInfo extObj) {

		extObj.downloadInfo.setState(DownloadState.download_finish);
		unwatchGameInfo(extObj);

		Notification notification = Notification.obtain(NotificationIdDef.GAME_DOWNLOAD_FINISH);
		extObj.waitDownloadGames = getWaitingTaskCount();
		notification.extObj = extObj;
		NotificationCenter.getGlobalInstance().notify(notification);

		GameReportV1.Companion.reportGameDownload(extObj.gid, extObj.patchInfo.isPatch ? "2" : "1", 0L, "0");//成功
	}

	/**
	 * Codes 3, -2, -4 and -3 are dropped here, the same set that onError does not treat as final.
	 * Code 4 deletes the whole game folder on a background thread. All other codes are notified
	 * once the main thread is idle.
	 */
	private void handleDownloadError(@NonNull BasicGameInfo info, int errCode, String errInfo) {
		if (errCode == 3 || errCode == -2 || errCode == -4 || errCode == -3) {
			return;
		}
		if (errCode == 4) {
			YYTaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					FileUtils.delete(GameDownloadUtils.getGameFolderPath(info));
				}
			});
		}

		YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
			@Override
			public void run() {
				notifyDownloadError(info, errCode, errInfo);
			}
		});
	}

	@UiThread
	private void notifyDownloadError(@NonNull BasicGameInfo gameInfo, int code, String msg) {
		gameInfo.downloadInfo.downloadErrCode = code;
		gameInfo.downloadInfo.downloadErrInfo = msg;

		gameInfo.downloadInfo.setState(DownloadState.download_fail);
		unwatchGameInfo(gameInfo);

		Notification notification = Notification.obtain(NotificationIdDef.GAME_DOWNLOAD_ERROR);
		DownloadGameErrorInfo errorInfo = new DownloadGameErrorInfo();
		errorInfo.gameInfo = gameInfo;
		errorInfo.code = code;
		errorInfo.msg = msg;
		notification.extObj = errorInfo;
		NotificationCenter.getGlobalInstance().notify(notification);

		GameReportV1.Companion.reportGameDownload(gameInfo.gid, gameInfo.patchInfo.isPatch ? "2" : "1", 0L, String.valueOf(errorInfo.code));//失败
	}

	private void notifyDownloadStart(@NonNull BasicGameInfo info) {
		Notification notification = Notification.obtain(NotificationIdDef.GAME_DOWNLOAD_START);
		notification.extObj = info;
		NotificationCenter.getGlobalInstance().notify(notification);
	}

	private void notifyDownloadPause() {
		Notification notification = Notification.obtain(NotificationIdDef.GAME_DOWNLOAD_PAUSE);
		NotificationCenter.getGlobalInstance().notify(notification);
	}

	private void notifyRestartAll() {
		Notification notification = Notification.obtain(NotificationIdDef.GAME_DOWNLOAD_RESTART_ALL);
		// The extra object is an Integer: the number of by_hand and no_pause tasks still listed.
		notification.extObj = getWaitingTaskCount();
		NotificationCenter.getGlobalInstance().notify(notification);
	}

	/**
	 * State and total size are written only when they differ from the current values; progress is
	 * written on every callback.
	 */
	private void updateProgress(@NonNull BasicGameInfo info, long totalSize, long downloadedSize) {
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.debug(TAG, "onProgress gid: %s, info hashCode: %s", info.getGid(), info.hashCode());
		}

		if (info.downloadInfo.getState() != DownloadState.downloading) {
			info.downloadInfo.setState(DownloadState.downloading);
		}

		if (info.downloadInfo.getTotalBytes() != totalSize) {
			info.downloadInfo.setTotalBytes(totalSize);
		}

		info.downloadInfo.setProgress(downloadedSize);
	}

	/**
	 * In the Dev or Test setting, every occurrence of the URL's host text is replaced with a fixed
	 * host. A URL that fails to parse, or one with no host (getHost is null, so replace throws and
	 * is caught), is returned unchanged.
	 */
	private String resolveDownloadUrl(BasicGameInfo gameInfo) {
		String url = gameInfo.getModulerUrl();

		if (EnvSettings.instance().getGameDownloadUriSettingValue() == EnvSettingType.Dev) {
			String host = "";
			try {
				URI uri = new URI(url);
				host = uri.getHost();
				url = url.replace(host, "dev-packages.example");
			} catch (Exception e) {
				MLog.error(TAG, e);
			}
		} else if (EnvSettings.instance().getGameDownloadUriSettingValue() == EnvSettingType.Test) {
			String host = "";
			try {
				URI uri = new URI(url);
				host = uri.getHost();
				url = url.replace(host, "test-packages.example");
			} catch (Exception e) {
				MLog.error(TAG, e);
			}
		}
		return url;
	}

	//经过前面所有的步骤都决定是自己来下载游戏压缩包的时候，会调用这个方法把下载任务添加到List<Downloader>对象里
	private synchronized boolean startDownloaderTask(DownloadType downloadType, @NonNull BasicGameInfo info, int priority) {
		//后台下载时，如果正在patch，则不能下载
		if (info.patchInfo.isPatch && info.patchInfo.patching && downloadType == DownloadType.silent) {
			FeatureLog.i("FTPatch", "patching gid: %s", info.getGid());
			return false;
		}

		//有预下载的完整游戏包的时候
		if (DownloadSwitch.isPreDownloadEnabled() && isPackageExisted(info)) {
			MLog.info(TAG, "already pre downloaded complete file. isPreDownload :" + info.downloadInfo.isPreDownload);
			// 有预下载的游戏包了 直接返回
			if (info.downloadInfo.isPreDownload) {
				return true;
			}
			// 若非预下载 要对文件的md5做校验 校验成功则直接使用
			if (handleExistingPackage(info, downloadType, priority)) {
				MLog.info(TAG, "handleExistPkg success.");
				return true;
			}
		}


		// A patch is used when the game was downloaded before, is not a gray game, and no earlier
		// patch attempt failed. Example: stored version present, not gray, patchError false →
		// isPatch true.
		boolean isAlreadyDownload = GameVersion.INSTANCE.isAlreadyDownload(info.gid);
		String gameVersion = GameVersion.INSTANCE.getGameVersion(info.gid);
		String gameMd5 = GameVersion.INSTANCE.getGameMd5(info.gid);
		boolean isRC = GameVersion.INSTANCE.isGrayGame(info.gid);
		info.patchInfo.isPatch = !isRC && isAlreadyDownload && !info.patchInfo.patchError;
		if (RuntimeContext.isInGray()) {
			FeatureLog.i("FTPatch", "isAlreadyDownload = " + isAlreadyDownload + "info.isPatch = " + info.patchInfo.isPatch + "  info.gid = " + info.getGid()
					+ " version = " + gameVersion + " md5 = " + gameMd5 + " grayGame = " + isRC);
		}

		// zip 包文件
		String moudleUrl = info.getModulerUrl();
		// A .zip URL is refused for any GameInfo that is not a web game, with error 102.
		if(!StringUtils.isEmpty(moudleUrl) && moudleUrl.endsWith(".zip") && (info instanceof GameInfo) && !((GameInfo)info).isWebGame()){
			MLog.info(TAG, "can not download the zip package!!has update to lua,use the pkg package,gameinfo:%s", info);
			handleDownloadError(info, 102, "url is zip package");
			return false;
		}

		// 远程调试时替换下载地址，为空则使用默认地址
		String result = RemoteGameDebugService.Companion.replaceDownloadUrl(moudleUrl, info.getGid());
		String downloadUrl = result;
		boolean isInsertResult = false;
		if (StringUtils.isEmpty(downloadUrl)) {
			downloadUrl = resolveDownloadUrl(info);
		} else {
			isInsertResult = true;
		}

		if (RuntimeContext.isInGray()) {
			MLog.debug(TAG, "type: %s, priority: %s, downloadUrl: %s!", downloadType, priority, downloadUrl);
		}

		if (TextUtils.isEmpty(downloadUrl)) {
			MLog.error(TAG, "downloadUrl: %s is empty, game info : %s", downloadUrl, info);
			return false;
		}

		// patching is set before the URL check; an empty patch URL clears both flags and keeps the
		// full-package URL.
		if(info.patchInfo.isPatch){
			String patchUrl = getPatchUrl(info);
			FeatureLog.i("FTPatch", "patchUrl = " + patchUrl );
			info.patchInfo.patching = true;
			if(StringUtils.isEmpty(patchUrl)){
				info.patchInfo.isPatch = false;
				info.patchInfo.patching = false;
			} else {
				downloadUrl = patchUrl;
			}
		} else {
			// A full download clears patchError, so a later version can try a patch again.
			info.patchInfo.patchError = false;
		}

		// Pre-downloads go to the shared pre-download directory, others to the game's own folder;
		// the file name depends on whether this is a patch.
		String fileParentPath = info.downloadInfo.isPreDownload ? GameDownloadUtils.getPreDownloadDir() : GameDownloadUtils.getGameFolderPath(info);
		String fileName = info.patchInfo.isPatch ? GameDownloadUtils.getPatchFileName(info) : GameDownloadUtils.getPkgFileName(info);
		if (RuntimeContext.sIsDebuggable) {
			MLog.debug(TAG, "submit dowanloder url:%s,fileParentPath:%s,fileName:%s,type:%d", downloadUrl, fileParentPath, fileName, downloadType.getValue());
			if(info.patchInfo.isPatch){
				FeatureLog.d("FTPatch", "fileName = " + fileName);
			}
		}
		Downloader.Builder builder = new Downloader.Builder(downloadUrl, fileParentPath, fileName);
		builder.setPriority(priority);
		builder.setSupportContinueTransfer(true);
		builder.setTaskGroup(DownloadBussinessGroup.GAME_PACKAGE);
		if (info instanceof GameInfo) {
			builder.setTaskSubGroup(String.valueOf(((GameInfo) info).getGameMode()));
		}

		// MD5 verification is configured only for a full package from the normal URL; patches and
		// remote-debug URLs are not checked here.
		if (!info.patchInfo.isPatch && !isInsertResult) {
			if (RuntimeContext.sIsDebuggable) {
				FeatureLog.d("FTPatch", "check md5  url = " + info.getModulerUrl() + "  md5 = " + info.getModulerMd5());
			}

			builder.setFileEtagCheckContent("md5", info.getModulerMd5());
		} else if (!info.patchInfo.isPatch && isInsertResult && RuntimeContext.sIsDebuggable) {
			FeatureLog.d("FTPatch", "not check md5  url = " + info.getModulerUrl() + "  md5 = " + info.getModulerMd5());
		}
		builder.setCallBack(new GameDownloadCallback(info, downloadType, priority));//监听下载开始、进度、完成和出错

		// A patch gets a single retry and its own task group, replacing the group set above; when
		// it fails, onError switches to the full package.
		if (info.patchInfo.isPatch) {
			// patch文件下载只尝试一次，失败就下载全量包
			builder.setMaxRetryTimes(1);
			builder.setTaskGroup(DownloadBussinessGroup.GAME_PACKAGE_PATCH);
		}

		builder.setDownloadType(downloadType.getValue());
		// Silent tasks are speed-limited and get no progress callbacks (interval -1); other types
		// are unlimited with a 50 interval.
		if (downloadType == DownloadType.silent) {
			//后台下载限速
			builder.setTaskSpeedLimitPerMicsecondValue(getSilentSpeedLimit());
			//后台下载不设置进度回调
			builder.setProgressInterval(-1);
		} else {
			builder.setTaskSpeedLimitPerMicsecondValue(-1);
			builder.setProgressInterval(50);
		}

		final Downloader downloader = builder.build();
		// These fields are copied onto the Downloader because pauseDownloaders reads downloadType
		// and onComplete reads mIsPatch from the task itself.
		downloader.downloadType = downloadType.getValue();
		downloader.mIsPatch = info.patchInfo.isPatch;
		addDownloader(downloadType, downloader);

		// While paused, the task stays only in downloadersByType until resumeDownloaders starts
		// it.
		if (canStartDownload(downloadType)) {
			downloader.start();
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.debug(TAG, "mDownloadingType: %s, type: %s, mDownloadingTask: %s, downloader: %s", getDownloadingType(), downloadType, downloadingTask, downloader);
			}

			// When a by_hand-or-higher task starts while a different silent task is running, the
			// check is repeated on the executor after 100 ms, and the silent task is deleted only
			// if it is still the running one at that point.
			if (shouldInterruptSilent(downloadType, downloader)) {
				YYTaskExecutor.execute(new Runnable() {
					@Override
					public void run() {
						if (shouldInterruptSilent(downloadType, downloader)) {
							Downloader d = downloadingTask;
							if (!MLog.isLogLevelAboveDebug()) {
								MLog.debug(TAG, "delete d: %s", d);
							}

							if (d != null) {
								d.delete();
							}
						}
					}
				}, 100);
			}
		}

		return true;
	}

	private boolean isPackageExisted(BasicGameInfo gameInfo) {
		// Checks only the pre-download directory, not the game folder.
		return YYFileUtils.isFileExisted(getPackagePath(gameInfo));
	}

	private String getPackagePath(BasicGameInfo gameInfo) {
		return GameDownloadUtils.getPreDownloadDir() + GameDownloadUtils.getPkgFileName(gameInfo);
	}

	/**
	 * Always returns true right away; the MD5 comparison runs in the background and is a
	 * case-insensitive suffix match of the file's MD5 against the module MD5. A match moves the
	 * file into the game folder and completes on the main thread; a mismatch, a failed rename or
	 * an exception goes to onPackageCheckFailed.
	 */
	private boolean handleExistingPackage(BasicGameInfo info, DownloadType downloadType, int priority) {
		File existFile = new File(getPackagePath(info));
		MLog.info(TAG, "handleExistPkg() -> existFile:" + existFile.getAbsolutePath());
		YYTaskExecutor.execute(() -> {
			String md5 = MD5Utils.fileMd5(existFile);
			if (StringUtils.endsWithIgnoreCase(info.getModulerMd5(), md5)) {
				MLog.info(TAG, "handleExistPkg() -> md5 equals.");
				try {
					// 拷贝到游戏版本目录下
					File newFile = new File(GameDownloadUtils.getGameFolderPath(info) + GameDownloadUtils.getPkgFileName(info));
					if (!newFile.exists()) {
						YYFileUtils.createDir(GameDownloadUtils.getGameFolderPath(info), false);
						newFile.createNewFile();
					}

					boolean success = existFile.renameTo(newFile);
					if (success) {
						YYTaskExecutor.postToMainThread(() -> {
							info.downloadInfo.setState(DownloadState.download_complete);
							handleDownloadComplete(info);
						});
						// 上报统计
						DownloadReporter.INSTANCE.reportExistPackageResult(info.gid, info.getModulerVer(), 0);
					} else {
						// 拷贝文件失败
						onPackageCheckFailed(info, existFile, downloadType, priority, PreDownloadError.MOVE_FILE_ERROR.getCode());
					}
				} catch (Exception e) {
					MLog.error(TAG, "handleExistPkg() -> copyFile failed,"+e);
					onPackageCheckFailed(info, existFile, downloadType, priority, PreDownloadError.MOVE_FILE_ERROR.getCode());
				}
			} else {
				MLog.info(TAG, "handleExistPkg() -> md5 not equals.");
				onPackageCheckFailed(info, existFile, downloadType, priority, PreDownloadError.MD5_NOT_EQUALS.getCode());
			}
		});
		return true;
	}

	/**
	 * The bad file is deleted before the retry so the re-entered startDownloaderTask sees no
	 * existing package and builds a real download; the retry is posted to the main thread.
	 */
	private void onPackageCheckFailed(BasicGameInfo info, File existFile, DownloadType downloadType, int priority, int errCode) {
		YYFileUtils.delete(existFile);
		YYTaskExecutor.postToMainThread(() -> {
			startDownloaderTask(downloadType, info, priority);
		});
		// 上报统计
		DownloadReporter.INSTANCE.reportExistPackageResult(info.gid, info.getModulerVer(), errCode);
	}

	@NonNull
	private String getPatchUrl(@NonNull BasicGameInfo gameInfo) {
		return PatchPathHelper.buildPatchUrl(gameInfo.getGid(), GameVersion.INSTANCE.getGameMd5(gameInfo.getGid()), gameInfo.getModulerMd5());
	}

	@Override
	public void deleteDownloadAndReset(BasicGameInfo gameInfo) {
		if (gameInfo != null) {
			if (downloadersByType.isEmpty()) {
				return;
			}

			String url = gameInfo.getModulerUrl();
			Downloader match = null;
			List<Downloader> matchList = null;
			for (List<Downloader> list : downloadersByType.values()) {
				for (Downloader downloader : list) {
					if (downloader != null && StringUtils.equal(downloader.getUrl(), url)) {
						// 找到匹配的下载器
						match = downloader;
						matchList = list;
						break;
					}
				}

				if (match != null && matchList != null) {
					break;
				}
			}

			if (match != null && matchList != null) {
				matchList.remove(match);
				GameDownloadInfo info = gameInfo.downloadInfo;
				MLog.info(TAG, "deleteDownloadAndRest ,match!!!,state:%s", info.getState());
				if (info != null) {
					info.setState(DownloadState.download_not);
					info.setProgress(0);
					info.setTotalBytes(0);
				}
			}
		}
	}

	@Override
	public int getDownloadingCount() {
		return getWaitingTaskCount();
	}

	@Override
	public boolean isGameDownloadedByGid(String gid) {
		return GameVersion.INSTANCE.isAlreadyDownload(gid);
	}

	private int getWaitingTaskCount() {
		// Copies are taken before sizing; the count is by_hand plus no_pause entries, with a
		// missing list counting as 0.
		List<Downloader> handDList = downloadersByType.get(DownloadType.by_hand);
		List<Downloader> noPauseDList = downloadersByType.get(DownloadType.no_pause);

		List<Downloader> copyHandDList = handDList != null ? new CopyOnWriteArrayList<>(handDList) : null;
		List<Downloader> copyNoPauseDList = noPauseDList != null ? new CopyOnWriteArrayList<>(noPauseDList) : null;

		return (copyHandDList != null ? copyHandDList.size() : 0) + (copyNoPauseDList != null ? copyNoPauseDList.size() : 0);
	}

	/**
	 * One callback per Downloader. gameInfo is not final because replaceSameTaskInstance and
	 * updateWatchedGameInfo point it at a newer object for the same game. The paths are fixed when
	 * the callback is built, using the isPatch value at that moment.
	 */
	private class GameDownloadCallback implements IDownloadCallback {
		BasicGameInfo gameInfo;
		DownloadType downloadType;
		int priority;

		String fullPath;
		String downloadDir;
		String filePath;

		GameDownloadCallback(BasicGameInfo gameInfo, DownloadType downloadType, int priority) {
			this.gameInfo = gameInfo;
			this.downloadType = downloadType;
			this.priority = priority;

			this.fullPath = GameDownloadUtils.getGamePackagePathByInfo(gameInfo);
			this.downloadDir = GameDownloadUtils.getGameFolderPath(gameInfo);
			this.filePath = gameInfo.patchInfo.isPatch ? GameDownloadUtils.getPatchFileName(gameInfo) : GameDownloadUtils.getPkgFileName(gameInfo);
		}

		@Override
		public void onComplete(Downloader downloader) {
			downloader.mIsComplete = true;
			MLog.info(TAG, "onComplete downloader: %s,  fullPath: %s, url: %s", downloader, fullPath, gameInfo.getModulerUrl());
			onDownloaderRemoved(downloader);
			gameInfo.downloadInfo.setState(DownloadState.download_complete);

			if(downloader.mIsPatch){
				patchGameFile(downloadDir, filePath, gameInfo, downloadType, priority);
			} else if(!gameInfo.downloadInfo.isPreDownload){
				handleDownloadComplete(gameInfo);
			}

			// 预下载需要做处理的
			if (gameInfo.downloadInfo.isPreDownload) {
				MLog.info(TAG, "preDownload success.file path:" + filePath);
				DownloadReporter.INSTANCE.reportPreDownloadResult(gameInfo.gid, gameInfo.getModulerVer(), 0);
			}

			Long startTimeObj = startTimeMap.remove(gameInfo.getGid());
			if (startTimeObj != null) {
				long useTime = Math.abs(System.currentTimeMillis() - startTimeObj);
				GameDownloadStat.reportDownloadSuccess(gameInfo.getGid(), downloadType, useTime, gameInfo.downloadInfo.isPreDownload);
			}
		}

		/**
		 * Catches a disk-full message in errorInfo so that, once the error is handled, all silent
		 * downloads are cancelled.
		 */
		public void onError(Downloader downloader, int errorType, String errorInfo) {
			boolean needCancelAuto = false;
			if (errorInfo != null && errorInfo.contains("write failed: ENOSPC")) {
				needCancelAuto = true;
			}

			// These codes are not final: the task stays listed, its callback is retargeted if
			// needed, and the running task is watched again.
			if (errorType == 3 ||
					errorType == -2 ||
					errorType == -4 ||
					errorType == -3) {
				replaceSameTaskInstance(gameInfo, downloadType);
				if (isSameDownloader(downloadingTask, downloader)) {
					watchGameInfo(gameInfo);
				}

				if (needCancelAuto) {
					cancelAutoDownload();
				}

				return;
			}

			// From here the error is final: the task leaves the lists and patch use is turned off
			// so the next attempt downloads the full package.
			onDownloaderRemoved(downloader);

			MLog.error(TAG, "onError downloader: %s, fullPath: %s, url: %s, errorType: %s, errorInfo: %s",
					downloader, fullPath, gameInfo.getModulerUrl(), errorType, errorInfo);

			boolean isPatch = gameInfo.patchInfo.isPatch;
			gameInfo.patchInfo.isPatch = false;
			gameInfo.patchInfo.patchError = true;
			if (gameInfo.downloadInfo.isPreDownload) {
				DownloadReporter.INSTANCE.reportPreDownloadResult(gameInfo.gid, gameInfo.getModulerVer(), errorType);
			}
			// A failed patch download immediately retries as a full package with the same type and
			// priority, and no failure is reported for it.
			if (isPatch) {//补丁下载出错，改为下载全量包
				FeatureLog.i("FTPatch", "gameid = " + gameInfo.getGid() + " patch download onError url = " + downloader.getUrl());
				startDownloaderTask(downloadType, gameInfo, priority);
			} else {
				Long startTimeObj = startTimeMap.remove(gameInfo.getGid());
				if (startTimeObj != null) {
					long useTime = Math.abs(System.currentTimeMillis() - startTimeObj);
					GameDownloadStat.reportDownloadFail(gameInfo.getGid(), downloadType, useTime, gameInfo.downloadInfo.isPreDownload);
				}
				handleDownloadError(gameInfo, errorType, errorInfo);
			}
			//磁盘空间不足时取消所有后台下载任务
			if (needCancelAuto) {
				cancelAutoDownload();
			}
		}

		public void onProgressChange(Downloader downloader, long totalSize, long downloadedSize) {
			if (!MLog.isLogLevelAboveDebug()) {
				MLog.debug(TAG, "onProgressChange %s, totalSize: %s, curSize: %s", downloader.getUrl(), totalSize, downloadedSize);
			}
			updateProgress(gameInfo, totalSize, downloadedSize);
		}

		/**
		 * The task becomes the running one before the pause check, so a task deleted here still
		 * clears that slot later through its own callbacks.
		 */
		public void onStart(Downloader downloader) {
			MLog.info(TAG, "onStart downloader: %s, mCanDownload: %b, type: %s, fullPath: %s, url: %s", downloader, pausedBusinesses.isEmpty(), downloadType, fullPath, gameInfo.getModulerUrl());
			notifyDownloadStart(gameInfo);

			setDownloadingTask(downloader);

			MLog.info(TAG, " after setDownloadingTask mDownloadingType: %s, mDownloadingTask: %s", getDownloadingType(), downloadingTask);

			// A task that the client starts while downloads are paused is stopped but stays
			// listed, so it resumes later.
			if (!canStartDownload(downloadType)) {
				downloader.delete();
				return;
			}

			GameDownloadStat.reportDownloadStart(gameInfo.gid, downloadType, gameInfo.downloadInfo.isPreDownload);
			startTimeMap.put(gameInfo.getGid(), System.currentTimeMillis());
			// The state moves to download_start only if progress has not already moved it to
			// downloading.
			if (gameInfo.downloadInfo.getState() != DownloadState.downloading) {
				gameInfo.downloadInfo.setState(DownloadState.download_start);
			}

			watchGameInfo(gameInfo);
		}
	}

	/**
	 * The old package path is built from the stored version, so the patch base stays separate from
	 * the new package name. On success the patch file is deleted and, unless this is a
	 * pre-download, the old package is deleted and completion runs. On failure the patch file is
	 * deleted, patching is flagged as failed and a full download starts.
	 */
	private void patchGameFile(String downloadDir, String filePath, BasicGameInfo gameInfo, DownloadType downloadType, int priority){
		FeatureLog.i("FTPatch", "downloader.mIsPatch = true");
		FeatureLog.i("FTPatch", "gameInfo.getModulerUrl() = " + gameInfo.getModulerUrl());
		FeatureLog.i("FTPatch", "gameInfo.getModulerMd5() = " + gameInfo.getModulerMd5());
		String patchPath = downloadDir + filePath;
		//后面要用原来的游戏包打补丁时，要先查到原来的游戏包名，与新包名隔离开
		String oldPkgPath = GameDownloadUtils.getGameFolderPath(gameInfo) + GameDownloadUtils.buildPkgFileName(gameInfo.getGid(), GameVersion.INSTANCE.getGameVersion(gameInfo.getGid()));
		PatchStatusRecorder.onPatchStart(gameInfo.getGid());
		new GamePatcher().applyPatch(oldPkgPath, gameInfo, patchPath, new PatchCallback() {
			@Override
			public void onSuccess(BasicGameInfo rGameInfo) {
				FeatureLog.i("FTPatch", "gameid = " + rGameInfo.getGid() + " patch onSucess");
				PatchStatusRecorder.onPatchSuccess(rGameInfo.getGid());

				File file = new File(patchPath);
				YYFileUtils.delete(file);

				// Only the success path clears patching; the error path clears isPatch instead and
				// restarts the download.
				rGameInfo.patchInfo.patching = false;

				if(!rGameInfo.downloadInfo.isPreDownload){
					File f = new File(oldPkgPath);
					YYFileUtils.delete(f);
					handleDownloadComplete(rGameInfo);
				}
			}

			@Override
			public void onError(BasicGameInfo rGameInfo, String patchError) {
				FeatureLog.i("FTPatch", "gameid = " + rGameInfo.getGid() + " patch onError");
				PatchStatusRecorder.onPatchError(rGameInfo.getGid(), patchError);
				File file = new File(patchPath);
				YYFileUtils.delete(file);

				//清除补丁标记，之后下载全量包
				rGameInfo.patchInfo.isPatch = false;
				rGameInfo.patchInfo.patchError = true;

				startDownloaderTask(downloadType, rGameInfo, priority);//打补丁失败，下载全量包
			}
		});
	}
	
	private boolean canStartDownload(DownloadType type) {
		// Every type is allowed while no business has paused; only no_pause is allowed while
		// paused.
		boolean allowed = isDownloadAllowed() || type == DownloadType.no_pause;
		return allowed;
	}

	private boolean isDownloadAllowed() {
		return pausedBusinesses.isEmpty();
	}

	// 手动下载时，停下后台下载
	private boolean shouldInterruptSilent(DownloadType type, Downloader target) {
		// URL equality counts as the same task, so a new task for the URL already running does not
		// interrupt it.
		return downloadingTask != null &&
				getDownloadingType() == DownloadType.silent &&
				type.getValue() >= DownloadType.by_hand.getValue() &&
				!isSameDownloader(downloadingTask, target);
	}

	/**
	 * Creates each type's list on first use; the same-URL strip across all lists keeps one entry
	 * per URL.
	 */
	private void addDownloader(DownloadType type, Downloader downloader) {
		if (downloader == null) return;
		// 移除重复的下载器
		Downloader match = findSameUrlDownloader(downloader);
		if (match != null) {
			removeDownloaderByUrl(match);
		}

		List<Downloader> list = downloadersByType.get(type);
		if (list == null) {
			list = new CopyOnWriteArrayList<>();
			downloadersByType.put(type, list);
		}

		list.add(downloader);
	}

	private void removeDownloaderByUrl(Downloader downloader) {
		if (downloader == null)  return;
		removeTasksByUrl(downloader.getUrl());
	}

	/**
	 * Matches are collected first and removed in one call, across every type's list.
	 */
	private void removeTasksByUrl(String url) {
		for (List<Downloader> list : downloadersByType.values()) {
			List<Downloader> toRemove = new ArrayList<>();

			for (Downloader d : list) {
				if (d != null && StringUtils.equal(d.getUrl(), url)) {
					toRemove.add(d);
				}
			}

			list.removeAll(toRemove);
		}
	}

	/// ==================== 管理下载任务 ====================

	private void setDownloadingTask(Downloader d) {
		MLog.info(TAG, "setDownloadingTask downloader: %s", d != null ? d.getUrl() : "");
		downloadingTask = d;
	}

	/**
	 * Clears the running slot when the removed task shares its URL, then removes all entries with
	 * that URL.
	 */
	private void onDownloaderRemoved(Downloader d) {
		if (downloadingTask != null && isSameDownloader(downloadingTask, d)) {
			downloadingTask = null;
		}

		removeDownloaderByUrl(d);
	}

	/**
	 * Same as onDownloaderRemoved but matched by URL, for cancels where only the URL is known.
	 */
	private void removeDownloadingTask(String downloadUrl) {
		if (downloadingTask != null && StringUtils.equal(downloadUrl, downloadingTask.getUrl())) {
			downloadingTask = null;
		}

		removeTasksByUrl(downloadUrl);
	}

	/**
	 * Two tasks are the same if they are one object, both null, or have equal URLs.
	 */
	private boolean isSameDownloader(Downloader d1, Downloader d2) {
		if (d1 == d2) { // 同一对象或都为null
			return true;
		}

		if (d1 == null || d2 == null) {
			return false;
		}

		return StringUtils.equal(d1.getUrl(), d2.getUrl());
	}

	// 查找相同url的下载任务
	@Nullable
	private Downloader findSameUrlDownloader(Downloader downloader) {
		if (downloadersByType.isEmpty() || downloader == null) {
			return null;
		}

		String url = downloader.getUrl();
		for (List<Downloader> list : downloadersByType.values()) {
			for (Downloader d : list) {
				if (d != null && StringUtils.equal(d.getUrl(), url)) {
					return d;
				}
			}
		}

		return null;
	}

	/// ==================== 监听游戏下载Model：GameInfo（业务方需要实现） ====================

	private void watchGameInfo(BasicGameInfo gameInfo) {
		if (gameInfo.downloadInfo.downloadType.getValue() < DownloadType.by_hand.getValue()) {
			return;
		}

		MLog.info(TAG, "watchGameInfo gid: %s", gameInfo.getGid());

		BasicGameInfo info = getWatchedGameInfo();
		if (info != gameInfo && info != null) {
			Kvo.autoUnbindingFrom(info.downloadInfo, this);
		}

		updateWatchedGameInfo(gameInfo);
		Kvo.autoBindingTo(gameInfo.downloadInfo, this);
	}

	/**
	 * Unbinds only when the given object is the one the running task's callback holds; any other
	 * object is ignored.
	 */
	private void unwatchGameInfo(BasicGameInfo gameInfo) {
		BasicGameInfo info = getWatchedGameInfo();
		if (info == null || gameInfo != info) {
			return;
		}

		MLog.info(TAG, "unwatchGameInfo gid: %s", info.getGid());
		Kvo.autoUnbindingFrom(info.downloadInfo, this);
	}

	@KvoMethodAnnotation(name = "state", sourceClass = GameDownloadInfo.class)
	public void onState(KvoEventIntent eventIntent) {
		if (eventIntent.isStickyNotify()) {
			return;
		}

		GameDownloadInfo info = (GameDownloadInfo) eventIntent.source();
		if (!MLog.isLogLevelAboveDebug()) {
			MLog.debug(TAG, "onState gid: %s,  state: %s, type: %s", info.gameId, info.getState(), info.downloadType);
		}

		BasicGameInfo gameInfo = getWatchedGameInfo();
		if ((eventIntent.oldValue() == DownloadState.downloading || eventIntent.oldValue() == DownloadState.download_start) && eventIntent.newValue() == DownloadState.download_pause) {
			cancelDownload(gameInfo);
		}
	}

	/// ==================== 辅助方法 ====================

	private void showDebugToast(String info) {
		if (RuntimeContext.sIsDebuggable) {
		}
	}

	//单位字节每毫秒
	private long getSilentSpeedLimit() {
		if (RuntimeContext.sIsDebuggable) {
			return 101 + 1;
		}
		int speed = SettingFlags.getIntValue("slientdownloadlimit",100);
		if (speed <= 20 || speed >= 1000) {//大于1M永远不限速
			return -1;
		}
		return speed*1024/1000;
	}

	/**
	 * Retargets the running task's callback to this object only when it holds a different object
	 * with the same gid.
	 */
	private void updateWatchedGameInfo(BasicGameInfo gameInfo) {
		if (downloadingTask == null || !(downloadingTask.getCallback() instanceof GameDownloadCallback)) {
			return;
		}

		BasicGameInfo gameInfo1 = ((GameDownloadCallback) downloadingTask.getCallback()).gameInfo;
		if (gameInfo1 != gameInfo && StringUtils.equal(gameInfo1.gid, gameInfo.gid)) {
			((GameDownloadCallback) downloadingTask.getCallback()).gameInfo = gameInfo;
		}
	}

	/**
	 * Null when nothing is running or the running task's callback is not a GameDownloadCallback.
	 */
	private BasicGameInfo getWatchedGameInfo() {
		if (downloadingTask == null || !(downloadingTask.getCallback() instanceof GameDownloadCallback)) {
			return null;
		}

		return ((GameDownloadCallback) downloadingTask.getCallback()).gameInfo;
	}

	/**
	 * Null in the same cases as getWatchedGameInfo, so comparisons against a type are false when
	 * nothing is running.
	 */
	private DownloadType getDownloadingType() {
		if (downloadingTask == null || !(downloadingTask.getCallback() instanceof GameDownloadCallback)) {
			return null;
		}

		return ((GameDownloadCallback) downloadingTask.getCallback()).downloadType;
	}
}
