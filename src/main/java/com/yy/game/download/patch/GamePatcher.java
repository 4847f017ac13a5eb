/*
 * Rebuilds a game package from an old package plus a binary diff on a background thread and
 * reports through PatchCallback from that thread. applyPatch skips work when the stored MD5
 * already equals the target, checks that the patch name matches "<oldMd5>_<newMd5>.patch", then
 * runs BSPatch into a temporary path from PatchPathResolver. The output is accepted only if its
 * MD5 equals the expected one; on every failure after patching starts, the output file is deleted
 * before onError. Debuggable builds also show toasts for progress.
 */
package com.yy.game.download.patch;

import com.yy.base.env.RuntimeContext;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.game.download.GameDownloadUtils;
import com.yy.game.download.version.GameVersion;
import com.yy.hiyo.game.base.bean.BasicGameInfo;

import downloader.bspatch.BSPatch;

import java.io.File;
import java.io.IOException;

public class GamePatcher {
    /**
     * 合并增量文件与原始文件
     */
    public void applyPatch(final String oldFilePath, final BasicGameInfo gameInfo, final String patchPath, final PatchCallback callback) {
        FeatureLog.i("FTPatch", "gameid = " + gameInfo.getGid() + " oldFilePath = " + oldFilePath + "   patchPath = " + patchPath);
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // With no callback nothing is done at all, not even the patch itself.
                if (callback == null) {
                    return;
                }

                // Returns with neither onSuccess nor onError, so a caller waiting on the callback
                // gets no reply in this case.
                if (StringUtils.equalsIgnoreCase(GameVersion.INSTANCE.getGameMd5(gameInfo.gid), gameInfo.getModulerMd5())) {
                    FeatureLog.i("FTPatch", "gameid = " + gameInfo.gid + "当前文件已经是最新文件");
                    return;
                }

                if (RuntimeContext.sIsDebuggable) {
                    ToastUtils.showToast(RuntimeContext.sApplicationContext, "start patch", 0);
                }

                // The patch name is rebuilt from the currently stored MD5, so a patch made against
                // a different base package is rejected here rather than producing a bad file.
                if (StringUtils.isEmpty(oldFilePath) || StringUtils.isEmpty(patchPath)
                        || !patchPath.contains(GameDownloadUtils.getPatchFileName(gameInfo))) {
                    String message = "gameid = " + gameInfo.getGid() + " patch onError oldFilePath = " + oldFilePath + "  patchPath = "
                            + patchPath + " !patchPath.contains(GameDownloadUtils.getPatchName(gameInfo)) = "
                            + !patchPath.contains(GameDownloadUtils.getPatchFileName(gameInfo));

                    FeatureLog.i("FTPatch", message);
                    callback.onError(gameInfo, message);
                    return;
                }

                // Output goes to a temporary path, not the live package path; on success it is
                // left there for the callback's owner to handle.
                String outputPath = PatchPathResolver.getInstance().getTempFilePath(gameInfo);
                File oldFile = new File(oldFilePath);
                File patchFile = new File(patchPath);
                boolean oldFileExists = oldFile.exists();
                boolean patchFileExists = patchFile.exists();
                FeatureLog.i("FTPatch", "gameid = " + gameInfo.getGid() + " oldFileExists = " + oldFileExists + "  patchFileExists = "
                        + patchFileExists);

                if (oldFileExists && patchFileExists) {
                    try {
                        // Only a result of 1 is treated as success; any other value deletes the
                        // output and reports a generic error.
                        int result = BSPatch.patchFast(new File(oldFilePath), new File(outputPath), new File(patchPath), 0);

                        if (result == 1) {
                            // A patch that applies cleanly is still rejected unless the result
                            // hashes to the expected MD5.
                            boolean isQquals = YYFileUtils.checkFileMd5(new File(outputPath), gameInfo.getModulerMd5(), 0L);
                            FeatureLog.i("FTPatch", "gameid = " + gameInfo.getGid() + " patch md5  isQquals = " + isQquals);
                            if (isQquals) {
                                if (RuntimeContext.sIsDebuggable) {
                                    ToastUtils.showToast(RuntimeContext.sApplicationContext,
                                            "gameid = " + gameInfo.getGid() + "patch sucess", 0);
                                }
                                // Called on the worker thread, not the main thread.
                                callback.onSuccess(gameInfo);
                            } else {
                                if (RuntimeContext.sIsDebuggable) {
                                    ToastUtils.showToast(RuntimeContext.sApplicationContext,
                                            "gameid = " + gameInfo.getGid() + "patch fail! md5 不正确", 0);
                                }
                                String message = "gameid = " + gameInfo.getGid() + " patch onError md5  isQquals = " + isQquals;
                                FeatureLog.i("FTPatch", message);
                                YYFileUtils.delete(new File(outputPath));
                                callback.onError(gameInfo, message);
                            }
                        } else {
                            YYFileUtils.delete(new File(outputPath));
                            callback.onError(gameInfo, "未知错误！");
                        }
                    } catch (IOException e) {
                        if (RuntimeContext.sIsDebuggable) {
                            ToastUtils.showToast(RuntimeContext.sApplicationContext,
                                    "gameid = " + gameInfo.getGid() + " patch exception, 文件非patch文件？", 0);
                        }
                        String message = "gameid = " + gameInfo.getGid() + " patch exception = " + e;
                        FeatureLog.i("FTPatch", message);
                        e.printStackTrace();
                        YYFileUtils.delete(new File(outputPath));
                        callback.onError(gameInfo, message);
                    }
                } else {
                    // No output was written on this path, so there is nothing to delete before
                    // reporting.
                    String message = "gameid = " + gameInfo.getGid() + " patch onError !oldFileExists = " + !oldFileExists
                          + "  !patchFileExists = " + !patchFileExists;
                    FeatureLog.i("FTPatch", message);
                    callback.onError(gameInfo, message);
                }
            }
        });
    }
}
