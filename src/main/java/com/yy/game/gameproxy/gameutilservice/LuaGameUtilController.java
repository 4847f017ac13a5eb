/*
 * Bridges requests from a Lua game to app services: saving and loading keyed records in the
 * current user's local database box, downloading a file to a given path, and fetching a thumbnail
 * bitmap. Each request is answered asynchronously by invoking a named game callback with a map
 * that echoes the caller's context string, so the game can match a reply to its request. Database
 * work runs on the background task executor. Downloads report progress and their final outcome
 * through the downloader's callback. Image loading hands this controller, the context and the
 * original URL to GetImageDataCallback.
 */
package com.yy.game.gameproxy.gameutilservice;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.data.GameSaveDataDBBean;
import com.yy.appbase.data.MyBox;
import com.yy.appbase.dowload.DownloadBussinessGroup;
import com.yy.appbase.service.IDBService;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.gameproxy.BaseGameProxy;
import com.yy.game.gameproxy.GameProxyDef;
import com.yy.game.porxy.GameProxyContext;
import com.yy.game.porxy.proxy.ProxyCallbackHandler;

import downloader.Downloader;
import downloader.IDownloadCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LuaGameUtilController extends BaseGameProxy implements ProxyCallbackHandler {
    private static final String TAG = "LuaGameUtilController";

    /**
     * Names of the game-side callbacks that the notify methods below invoke; each kind of result
     * has its own name.
     */
    private static final String APP_SAVE_LOCAL_DATA_CALLBACK = "appSaveLocalDataCallback";
    private static final String APP_LOAD_DATA_CALLBACK = "appLoadDataCallback";

    private static final String APP_DOWNLOAD_FILE_CALLBACK = "appDownloadFileCallback";
    private static final String APP_DOWNLOAD_FILE_PROGRESS_CALLBACK =
            "appDownloadFileProgressCallback";

    private static final String APP_GETIMAGEDATA_CALLBACK = "appGetImageDataCallback";

    /**
     * Registers this controller with the global notification center for the
     * startup-finished-after-one-second event, so notify receives it.
     */
    public LuaGameUtilController(Environment environment, GameProxyContext gameProxyContext) {
        super(environment, gameProxyContext);
        //注册启动完成一秒后的通知
        NotificationCenter.getGlobalInstance()
                .register(NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS, this);
    }

    @Override
    public void notify(Notification notification) {
        // The base proxy's handling runs first for every notification.
        super.notify(notification);
        if (notification.id == NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS) {
        }
    }

    @Override
    public void gameSaveDataToLocal(final String context, final String key, final String value) {
        // An empty key returns at once, and no save callback is sent in that case.
        if (StringUtils.isEmpty(key)) {
            MLog.info(TAG, "gameSaveDataToLocal fail,key is empty");
            return;
        }

        //入库
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long uid = AccountUtil.getUid();
                // A uid of zero or below is treated as not logged in, because the box is per user.
                if (uid <= 0) {
                    MLog.info(TAG, "gameSaveDataToLocal fail,user not login,context:%s, key:%s, value:%s",
                            context, key, value);
                    notifySaveLocalDataResult(context, key, false);
                    return;
                }

                IDBService service = getServiceManager().getService(IDBService.class);
                if (service == null) {
                    MLog.info(TAG, "gameSaveDataToLocal fail,db null,context:%s, key:%s, value:%s",
                            context, key, value);

                    notifySaveLocalDataResult(context, key, false);
                    return;
                }

                // The box is scoped to the current user, so records saved under different accounts
                // are kept apart.
                MyBox<GameSaveDataDBBean> box = service.boxForCurUser(GameSaveDataDBBean.class);
                if (box == null) {
                    MLog.info(TAG, "gameSaveDataToLocal fail,mybox null,context:%s, key:%s, value:%s",
                            context, key, value);
                    notifySaveLocalDataResult(context, key, false);
                    return;
                }

                // A new bean is built on every save and stamped with the current time in
                // milliseconds.
                GameSaveDataDBBean dbBean = new GameSaveDataDBBean();
                dbBean.setContext(context);
                dbBean.setKey(key);
                dbBean.setTs(System.currentTimeMillis());
                dbBean.setValue(value);
                box.addItem(dbBean);

                // Success is reported only after addItem returns.
                notifySaveLocalDataResult(context, key, true);
                MLog.info(TAG, "gameSaveDataToLocal context:%s, key:%s, data:%s", context, key, value);
            }
        });
    }

    @Override
    public void gameLoadDataFromLocal(final String context, final String key) {
        // Unlike a save, an empty key still answers the game, on the caller's thread, with failure
        // and empty data.
        if (StringUtils.isEmpty(key)) {
            MLog.info(TAG, "gameSaveDataToLocal fail,key is empty");
            notifyLoadDataResult(context, key, "", false);
            return;
        }

        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long uid = AccountUtil.getUid();
                if (uid <= 0) {
                    MLog.info(TAG, "gameLoadDataFromLocal fail,user not login,context:%s, key:%s",
                            context, key);
                    notifyLoadDataResult(context, key, "", false);
                    return;
                }

                IDBService service = getServiceManager().getService(IDBService.class);
                if (service == null) {
                    MLog.info(TAG, "gameLoadDataFromLocal fail,db null,context:%s, key:%s, value:%s",
                            context, key);
                    notifyLoadDataResult(context, key, "", false);
                    return;
                }

                MyBox<GameSaveDataDBBean> box = service.boxForCurUser(GameSaveDataDBBean.class);
                if (box == null) {
                    MLog.info(TAG, "gameLoadDataFromLocal fail,mybox null,context:%s, key:%s, value:%s",
                            context, key);
                    return;
                }

                //按key查找已保存的数据
                box.getAll(new MyBox.IGetItemsCallBack<GameSaveDataDBBean>() {

                    @Override
                    public void onLoaded(ArrayList<GameSaveDataDBBean> datas) {
                        MLog.info(TAG, "datas:" + datas);
                        if (datas != null && !datas.isEmpty()) {
                            for (GameSaveDataDBBean gameSaveDataDBBean : datas) {
                                if (gameSaveDataDBBean != null && key.equals(gameSaveDataDBBean.getKey())) {
                                    // The whole bean is serialized, not only its value, so
                                    // jsonData carries the stored fields together with the saved
                                    // value.
                                    notifyLoadDataResult(context, key, JsonParser.toJson(gameSaveDataDBBean), true);
                                    return;
                                }
                            }
                        }

                        // Reached for a null or empty list or when no key matches; the game gets
                        // failure and an empty string.
                        notifyLoadDataResult(context, key, "", false);
                    }
                });
            }
        });
    }

    @Override
    public void gameDownloadFile(final String context, final String fileUrl, final String toFilePath, int priority) {
        // Both a URL and a target path are needed; otherwise failure is reported at once.
        if (StringUtils.isEmpty(fileUrl) || StringUtils.isEmpty(toFilePath)) {
            MLog.info(TAG, "gameDownloadFile err,context:%s, fileUrl:%s, toFilePath:%s", context,
                    fileUrl, toFilePath);
            notifyDownloadFileResult(context, fileUrl, toFilePath, false);
            return;
        }

        // The path is split at its last slash into a directory and a file name. For
        // "/sdcard/game/a.png" the slash is at index 12, giving directory "/sdcard/game/" (slash
        // kept) and name "a.png". A path with no slash cannot be split and fails.
        int dirEndIndex = toFilePath.lastIndexOf("/");
        if (dirEndIndex < 0) {
            MLog.info(TAG, "toFilePath not valid,path:%s", toFilePath);
            notifyDownloadFileResult(context, fileUrl, toFilePath, false);
            return;
        }

        final String filePath = toFilePath.substring(0, dirEndIndex + 1);
        final String fileName = toFilePath.substring(dirEndIndex + 1);

        MLog.info(TAG, "gameDownloadFile, context:%s, url:%s, toFilePath:%s", context, fileUrl,
                toFilePath);
        Downloader.Builder mBuilder = new Downloader.Builder(fileUrl, filePath, fileName);
        // Resume of partial downloads is enabled, the task is grouped under the game-file group,
        // and the caller's priority is passed through unchanged.
        mBuilder.setSupportContinueTransfer(true);
        mBuilder.setTaskGroup(DownloadBussinessGroup.GAME_FILE);
        mBuilder.setPriority(priority);
        // 设置回调监听
        mBuilder.setCallBack(new IDownloadCallback() {
            @Override
            public void onStart(Downloader downloader) {
            }

            @Override
            public void onProgressChange(Downloader downloader, long totalBytes,
                                         long currentBytes) {
                // 进度
                MLog.info(TAG, "gameDownloadFile, onProgressChange: totalSize:%d, curSize:%s",
                        totalBytes, currentBytes);
                // Every progress event is forwarded to the game, with the same context, URL and
                // full target path as the request.
                notifyDownloadProgress(context, fileUrl, toFilePath, currentBytes, totalBytes);
            }

            @Override
            public void onComplete(Downloader downloader) {
                // 完成
                notifyDownloadFileResult(context, fileUrl, toFilePath, true);
                MLog.info(TAG, "gameDownloadFile complete, context:%s, url:%s, toFilePath:%s", context,
                        fileUrl, toFilePath);
            }

            @Override
            public void onError(Downloader downloader, int errorType, String errorMsg) {
                // Failure carries no error details to the game; errorType and errorMsg are only
                // logged.
                notifyDownloadFileResult(context, fileUrl, toFilePath, false);
                MLog.info(TAG, "gameDownloadFile, url:%s, errorType:%d, errorInfo:%s", fileUrl, errorType, errorMsg);
            }
        });

        Downloader downloader = mBuilder.build();
        // 开始下载
        downloader.start();
    }

    @Override
    public void getImageData(final String context, final String imageUrl, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            MLog.info(TAG, "getImageData fail,img url is empty");
            return;
        }
        // A size postfix for the requested width and height is appended to the URL that is loaded.
        // The callback still receives the original URL, so the game sees the address it asked for.
        String postfixImageUrl = imageUrl + YYImageUtils.getThumbnailPostfixPx(width, height, false);
        ImageLoader.loadBitmap(mContext, postfixImageUrl, new GetImageDataCallback(this, context, imageUrl));
    }

    /**
     * Encodes a bitmap as PNG bytes. PNG is lossless, so the quality value is ignored. Returns
     * null for a null bitmap or when an IOException is caught. Reading the bytes after close works
     * because closing a ByteArrayOutputStream does not discard its buffer.
     */
    public byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                baos.flush();
                baos.close();
                return baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
            MLog.error(TAG, "bitmapToArr err:%s", e.getMessage());
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                MLog.error(TAG, "bitmapToArr finally err:%s", e.getMessage());
            }
        }

        return null;
    }

    /**
     * Reports a save outcome. The key is echoed under "savedKey" so the game can tell which save
     * finished.
     */
    public void notifySaveLocalDataResult(String context, String saveKey, boolean success) {
        Map<String, Object> result = new HashMap<>();
        result.put("context", context);
        result.put("savedKey", saveKey);
        result.put("success", success);
        getCallbackInvoker().invokeCallback(APP_SAVE_LOCAL_DATA_CALLBACK, result, GameProxyDef.DEFAULT_CALLBACK_TYPE);
    }

    /**
     * Reports a load outcome. jsonData is the serialized record on success and an empty string on
     * failure.
     */
    public void notifyLoadDataResult(String context, String loadKey, String loadData, boolean success) {
        Map<String, Object> result = new HashMap<>();
        result.put("context", context);
        result.put("loadedKey", loadKey);
        result.put("jsonData", loadData);
        result.put("success", success);
        getCallbackInvoker().invokeCallback(APP_LOAD_DATA_CALLBACK, result, GameProxyDef.DEFAULT_CALLBACK_TYPE);
    }

    /**
     * Reports the final download outcome, under the same callback name for success and failure.
     */
    public void notifyDownloadFileResult(String context, String fileUrl, String localFilePath,
                                         boolean success) {
        Map<String, Object> result = new HashMap<>();
        result.put("context", context);
        result.put("fileUrl", fileUrl);
        result.put("localFilePath", localFilePath);
        result.put("success", success);
        getCallbackInvoker().invokeCallback(APP_DOWNLOAD_FILE_CALLBACK, result, GameProxyDef.DEFAULT_CALLBACK_TYPE);
    }

    /**
     * Unlike the other notify methods, the fields go into one JSON object, and its string form is
     * the only map entry, under key "0". Sizes are in bytes: currentSize is the amount received so
     * far, out of totalSize.
     */
    public void notifyDownloadProgress(String context, String fileUrl, String localFilePath,
                                       long curSize,
                                       long totalSize) {
        //这个map传递过去是一个key，value对象
        // 创建JSON对象
        JsonObject jsonObject = new JsonObject();

        // 向JSON对象中添加键值对
        jsonObject.addProperty("context", context);
        jsonObject.addProperty("fileUrl", fileUrl);
        jsonObject.addProperty("localFilePath", localFilePath);
        jsonObject.addProperty("currentSize", curSize);
        jsonObject.addProperty("totalSize", totalSize);

        Map<String, Object> result = new HashMap<>();
        result.put("0", jsonObject.toString());
        getCallbackInvoker().invokeCallback(APP_DOWNLOAD_FILE_PROGRESS_CALLBACK, result, GameProxyDef.DEFAULT_CALLBACK_TYPE);
    }

    /**
     * Passes the raw byte array straight into the result map; data may be null when no bytes are
     * available.
     */
    public void notifyImageData(String context, String imageUrl, byte[] data) {
        Map<String, Object> result = new HashMap<>();
        result.put("context", context);
        result.put("imageUrl", imageUrl);
        result.put("imageData", data);
        getCallbackInvoker().invokeCallback(APP_GETIMAGEDATA_CALLBACK, result, GameProxyDef.DEFAULT_CALLBACK_TYPE);
    }

}
