/*
 * Bridges a game's JSON requests to the record service for recording, uploading, playing and
 * downloading audio, and reports each operation's progress back to the game. Public entry points
 * log the request, then post the parsing and service call to a task queue, so only cheap checks
 * run on the caller's thread. Each info object returned by the service is bound through the KVO
 * binder, and the annotated handlers turn its field changes into status notifications. Uploads and
 * downloads are tracked in maps keyed by localId and recordUrl until a terminal state unbinds and
 * removes them. The current recording and playback are held in single fields instead.
 */
package com.yy.game.module.audiorecord;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.appbase.core.DefaultController;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.IQueueTaskExecutor;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.game.module.appcallgamemodle.AppCallGameRouter;
import com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.record.base.AudioDownloadInfo;
import com.yy.hiyo.record.base.AudioPlayInfo;
import com.yy.hiyo.record.base.AudioRecordInfo;
import com.yy.hiyo.record.base.AudioUploadInfo;
import com.yy.hiyo.record.base.IRecordService;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏语音录制相关
 */
public class GameAudioRecordController extends DefaultController implements IGameAudioRecord {
    /**
     * Queue that runs every service call and notification, keeping that work off the caller's
     * thread.
     */
    private IQueueTaskExecutor taskExecutor = YYTaskExecutor.createAQueueExcuter();
    /**
     * Current recording; read on the caller's thread for a quick early return and read again
     * inside queued tasks, because it may change in between.
     */
    private AudioRecordInfo recordInfo;
    /**
     * Current playback; replaced each time playRecord runs, and read by pause, resume and stop to
     * match the recordId.
     */
    private AudioPlayInfo playInfo;

    /**
     * Uploads in progress keyed by localId; an entry means a binding under "<localId>_upload" is
     * live.
     */
    private final ConcurrentHashMap<String, AudioUploadInfo> uploadInfos = new ConcurrentHashMap<>();
    /**
     * Downloads in progress keyed by recordUrl; cancelDownloadRecord can only cancel URLs present
     * here.
     */
    private final ConcurrentHashMap<String, AudioDownloadInfo> downloadInfos = new ConcurrentHashMap<>();

    /**
     * Sends the status JSON to the game under one of the AppNotifyGameDefine event types.
     */
    AppCallGameRouter gameNotifier;

    public GameAudioRecordController(Environment environment, AppCallGameRouter gameNotifier) {
        super(environment);
        this.gameNotifier = gameNotifier;
    }

    /**
     * Bound to this controller so the KvoMethodAnnotation handlers below receive changes from
     * every source bound through it.
     */
    private final KvoBinder kvoBinder = new KvoBinder(this);

    @Override
    public void destroy() {
        // Clears every binding so no handler forwards further status to the game after
        // destruction.
        MLog.info("GameAudioRecordController", "destory");
        kvoBinder.clearAllKvoConnections();
    }


    @Override
    public String startRecord(String reqJson, IComGameCallAppCallBack callBack) {
        // Returns "" at once; the localId reaches the game later through callBack, and only if the
        // service returns a non-null recording.
        MLog.info("GameAudioRecordController", "startRecord reqJson： %s", reqJson);
        runOnQueue(() -> {
            // These placeholder values are used only when parseJson returns null; for parsed JSON,
            // optString gives "" and optInt gives 0 for missing keys.
            String gameId = "gameId";
            String roomId = "roomId";
            int maxDuration = -1;
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                gameId = jsonObject.optString("gameId");
                roomId = jsonObject.optString("roomId");
                maxDuration = jsonObject.optInt("maxDuration");
            }
            if (recordInfo != null) {
                // 清除上一轮录音的kvo监听
                kvoBinder.clearKvoConnection(AudioRecordInfo.class.getName());
            }
            // The previous recording's binding is cleared first, so its late state changes can't
            // be reported alongside the new one.
            recordInfo = getServiceManager().getService(IRecordService.class).startRecord(gameId, roomId, maxDuration);
            if (recordInfo != null) {
                // 监听recordInfo变化
                kvoBinder.singleBindSourceTo(recordInfo);
                // The game later passes this localId to cancelRecord and stopRecord, which compare
                // it against the current recording.
                String jsonRep = toJsonString("localId", recordInfo.getLocalId());
                callBack.callGame(jsonRep);
            }
        });
        return "";
    }

    @Override
    public void cancelRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "cancelRecord reqJson： %s, mRecordInfo: %s", reqJson, recordInfo);
        // Cheap early exit on the caller's thread; the null check is repeated in the task because
        // the field may change before the task runs.
        if (recordInfo == null) {
            return;
        }
        runOnQueue(() -> {
            if (recordInfo == null) {
                return;
            }
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                String localId = jsonObject.optString("localId");
                // Cancels only when the request names the current recording; an empty or different
                // localId is just logged.
                if (!TextUtils.isEmpty(localId) && localId.equals(recordInfo.getLocalId())) {
                    getServiceManager().getService(IRecordService.class).cancelRecord(recordInfo);
                } else {
                    MLog.info("GameAudioRecordController", "cancelRecord reqJson： %s, mRecordInfo.getLocalId: %s", reqJson, recordInfo.getLocalId());
                }
            }
        });
    }

    @Override
    public void stopRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "stopRecord reqJson： %s, mRecordInfo: %s", reqJson, recordInfo);
        if (recordInfo == null) {
            return;
        }
        runOnQueue(() -> {
            if (recordInfo == null) {
                return;
            }
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                String localId = jsonObject.optString("localId");
                // optBoolean gives false when the key is missing, so the service is then asked to
                // stop without uploading.
                boolean isUpload = jsonObject.optBoolean("isUpload");
                if (!TextUtils.isEmpty(localId) && localId.equals(recordInfo.getLocalId())) {
                    getServiceManager().getService(IRecordService.class).stopRecord(recordInfo, isUpload);
                } else {
                    MLog.info("GameAudioRecordController", "cancelRecord reqJson： %s, mRecordInfo.getLocalId: %s", reqJson, recordInfo.getLocalId());
                }
            }
        });
    }

    @Override
    public void uploadRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "uploadRecord reqJson： %s", reqJson);
        // An empty request is still answered with a code 0 upload status whose localId is "", so
        // the game gets a failure instead of silence.
        if (TextUtils.isEmpty(reqJson)) {
            notifyUploadStatus("", 0, "errorCode", -1, "reason", "param of reqJson is empty");
            return;
        }

        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String recordId = jsonObject.optString("localId");
                    if (TextUtils.isEmpty(recordId)) {
                        notifyUploadStatus("", 0, "errorCode", -1, "reason", "param of reqJson is illegal");
                        return;
                    }
                    // The returned upload info is bound and kept under recordId; saveUploadInfo
                    // ignores a null result or empty id.
                    AudioUploadInfo uploadInfo = getServiceManager().getService(IRecordService.class).uploadRecord(recordId);
                    saveUploadInfo(recordId, uploadInfo);
                } else {
                    notifyUploadStatus("", 0, "errorCode", -1, "reason", "param of reqJson is illegal");
                }
            }
        });
    }

    @Override
    public void playRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "playRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    // Playback is keyed by "recordId", not by "localId" as recording is; a missing
                    // key gives "".
                    String recordId = jsonObject.optString("recordId");
                    if (playInfo != null) {
                        // Drops the binding of the previous playback before the new one replaces
                        // playInfo.
                        kvoBinder.clearKvoConnection(AudioPlayInfo.class.getName());
                    }
                    playInfo = getServiceManager().getService(IRecordService.class).playRecord(recordId);
                    kvoBinder.singleBindSourceTo(playInfo);
                }
            }
        });
    }

    @Override
    public void pausePlayRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "pausePlayRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        // Snapshot of the current playback, so the queued task acts on the playback that was
        // current when the call arrived, not on one started in between.
        AudioPlayInfo currentPlay = playInfo;
        if (currentPlay == null) {
            return;
        }
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String recordId = jsonObject.optString("recordId");
                    // optString never returns null, so this comparison fails only on a different
                    // or missing recordId, which makes the call a no-op.
                    if (recordId.equals(currentPlay.getRecordId())) {
                        getServiceManager().getService(IRecordService.class).pausePlayRecord(currentPlay);
                    }
                }
            }
        });
    }

    @Override
    public void resumePlayRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "resumePlayRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        // Same snapshot-and-match rule as pausePlayRecord.
        AudioPlayInfo currentPlay = playInfo;
        if (currentPlay == null) {
            return;
        }
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String recordId = jsonObject.optString("recordId");
                    if (recordId.equals(currentPlay.getRecordId())) {
                        getServiceManager().getService(IRecordService.class).resumePlayRecord(currentPlay);
                    }
                }
            }
        });
    }

    @Override
    public void stopPlayRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "stopPlayRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        // Same snapshot-and-match rule as pausePlayRecord.
        AudioPlayInfo currentPlay = playInfo;
        if (currentPlay == null) {
            return;
        }
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = parseJson(reqJson);
                if (jsonObject != null) {
                    String recordId = jsonObject.optString("recordId");
                    if (recordId.equals(currentPlay.getRecordId())) {
                        getServiceManager().getService(IRecordService.class).stopPlayRecord(currentPlay);
                    }
                }
            }
        });
    }

    @Override
    public void downloadRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "downloadRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        runOnQueue(() -> {
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                String recordUrl = jsonObject.optString("recordUrl");
                // The recordUrl is both the download request and the map key used later by
                // cancelDownloadRecord and the download handlers.
                AudioDownloadInfo downloadInfo = getServiceManager().getService(IRecordService.class).downloadRecord(recordUrl);
                saveDownloadInfo(recordUrl, downloadInfo);
            }
        });
    }

    @Override
    public void cancelDownloadRecord(String reqJson) {
        MLog.info("GameAudioRecordController", "cancelDownloadRecord reqJson： %s", reqJson);
        if (TextUtils.isEmpty(reqJson)) {
            return;
        }
        runOnQueue(() -> {
            JSONObject jsonObject = parseJson(reqJson);
            if (jsonObject != null) {
                String recordUrl = jsonObject.optString("recordUrl");
                // A URL never saved, or already removed by a terminal state, finds no entry and is
                // ignored.
                AudioDownloadInfo downloadInfo = downloadInfos.get(recordUrl);
                if (downloadInfo != null) {
                    getServiceManager().getService(IRecordService.class).cancelDownloadRecord(downloadInfo);
                }
            }
        });
    }

    /**
     * Posts a message shaped like {"localId":…,"code":…,"result":{pairs}}; codes in use here are 0
     * error, 1 complete and 100 progress.
     */
    private void notifyRecordStatus(String localId, int code, Object... jsons) {
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject result = toJsonObject(jsons);
                String jsonString = toJsonString("localId", localId, "code", code, "result", result);
                gameNotifier.notifyGame(jsonString, AppNotifyGameDefine.OnRecordStatusChangeNotify);
            }
        });
    }

    /**
     * Same shape keyed by recordUrl; used with code 0 on failure, 1 on completion and 100 for
     * progress.
     */
    private void notifyDownloadStatus(String recordUrl, int code, Object... jsons) {
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject result = toJsonObject(jsons);
                String jsonString = toJsonString("recordUrl", recordUrl, "code", code, "result", result);
                gameNotifier.notifyGame(jsonString, AppNotifyGameDefine.OnDownLoadStatusChangeNotify);
            }
        });
    }

    /**
     * Example: notifyUploadStatus("", 0, "errorCode", -1, "reason", "x") sends
     * {"localId":"","code":0,"result":{"errorCode":-1,"reason":"x"}}.
     */
    private void notifyUploadStatus(String localId, int code, Object... jsons) {
        runOnQueue(new Runnable() {
            @Override
            public void run() {
                JSONObject result = toJsonObject(jsons);
                String jsonString = toJsonString("localId", localId, "code", code, "result", result);
                gameNotifier.notifyGame(jsonString, AppNotifyGameDefine.OnUpLoadStatusChangeNotify);
            }
        });
    }

    /**
     * Play codes also include 2, used for completion, while 1 marks the start of playback.
     */
    private void notifyPlayStatus(String recordId, int code, Object... jsons) {
        runOnQueue(() -> {
            JSONObject result = toJsonObject(jsons);
            String jsonString = toJsonString("recordId", recordId, "code", code, "result", result);
            gameNotifier.notifyGame(jsonString, AppNotifyGameDefine.OnPlayRecordStatusChangeNotify);
        });
    }

    @KvoMethodAnnotation(name = "state", sourceClass = AudioRecordInfo.class, thread = 2)
    public void onAudioRecordStateChanged(KvoEventIntent intent) {
        // Events flagged sticky are ignored, so only changes after binding are forwarded to the
        // game.
        if (intent.isStickyNotify()) {
            return;
        }
        AudioRecordInfo.State state = intent.newValue();
        AudioRecordInfo recordInfo = intent.source();
        // An error or cancel is reported only when error details are attached; the binding is
        // dropped either way because the recording is finished.
        if (state == AudioRecordInfo.State.ERROR || state == AudioRecordInfo.State.CANCEL) {
            if (recordInfo.error != null) {
                notifyRecordStatus(recordInfo.getLocalId(), 0, "errorCode", recordInfo.error.errorCode, "reason", recordInfo.error.errorInfo);
            }
            kvoBinder.clearKvoConnection(AudioRecordInfo.class.getName());
        } else if (state == AudioRecordInfo.State.COMPLETE) {
            notifyRecordStatus(recordInfo.getLocalId(), 1, "totalTime", recordInfo.getTotalTime());
            // When the recording is to be uploaded, the binding stays so the uploadInfo change and
            // the upload result states still arrive.
            if (!recordInfo.isUpload) {
                kvoBinder.clearKvoConnection(AudioRecordInfo.class.getName());
            }
        } else if (state == AudioRecordInfo.State.UPLOAD_FAILED || state == AudioRecordInfo.State.UPLOAD_SUCCESS) {
            // Upload results are reported by the AudioUploadInfo handlers; here the recording
            // binding is simply released.
            kvoBinder.clearKvoConnection(AudioRecordInfo.class.getName());
        }
    }

    @KvoMethodAnnotation(name = "time", sourceClass = AudioRecordInfo.class, thread = 2)
    public void onAudioRecordProgress(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        AudioRecordInfo recordInfo = intent.source();
        // Time and decibel updates are forwarded only while recording is in the START state, with
        // code 100.
        if (recordInfo.getState() == AudioRecordInfo.State.START) {
            notifyRecordStatus(recordInfo.getLocalId(), 100, "time", recordInfo.getTime(), "decibel", recordInfo.getDecibel());
        }
    }

    @KvoMethodAnnotation(name = "uploadInfo", sourceClass = AudioRecordInfo.class, thread = 2)
    public void onAudioRecordUpload(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        // When a recording begins uploading, its upload info is stored and bound, so the upload
        // state and size handlers start receiving it.
        final AudioUploadInfo uploadInfo = intent.newValue();
        if (uploadInfo != null) {
            saveUploadInfo(uploadInfo.getLocalId(), uploadInfo);
        }
    }

    @KvoMethodAnnotation(name = "state", sourceClass = AudioUploadInfo.class, thread = 2)
    public void onAudioUploadStateChanged(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        AudioUploadInfo uploadInfo = intent.source();
        AudioUploadInfo.State state = intent.newValue();
        if (state == AudioUploadInfo.State.FAILED) {
            // removeUploadInfo clears the binding only if a map entry existed; otherwise the
            // binding is cleared directly, so either way the source is released.
            if (!removeUploadInfo(uploadInfo.getLocalId())) {
                kvoBinder.clearKvoConnection(uploadInfo.getLocalId() + "_upload");
            }
            // Failure is reported with code 0 and the upload's error fields.
            notifyUploadStatus(uploadInfo.getLocalId(), 0, "errorCode", uploadInfo.error.errorCode, "reason", uploadInfo.error.errorInfo);
        } else if (state == AudioUploadInfo.State.CANCEL) {
            // A cancelled upload is released without notifying the game.
            if (!removeUploadInfo(uploadInfo.getLocalId())) {
                kvoBinder.clearKvoConnection(uploadInfo.getLocalId() + "_upload");
            }
        } else if (state == AudioUploadInfo.State.COMPLETE) {
            if (!removeUploadInfo(uploadInfo.getLocalId())) {
                kvoBinder.clearKvoConnection(uploadInfo.getLocalId() + "_upload");
            }
            // Completion reports code 1 with the size and the URL that the game can later pass to
            // downloadRecord or playRecord.
            notifyUploadStatus(uploadInfo.getLocalId(), 1, "totalSize", uploadInfo.getTotalSize(), "recordUrl", uploadInfo.getUrl());
        }
    }

    @KvoMethodAnnotation(name = "currentSize", sourceClass = AudioUploadInfo.class, thread = 2)
    public void onAudioUploadProgress(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        AudioUploadInfo uploadInfo = intent.source();
        // Every size change is forwarded as code 100 with both total and current size, so the game
        // can compute the fraction.
        notifyUploadStatus(uploadInfo.getLocalId(), 100, "totalSize", uploadInfo.getTotalSize(), "currentSize", uploadInfo.getCurrentSize());
    }


    @KvoMethodAnnotation(name = "state", sourceClass = AudioPlayInfo.class, thread = 2)
    public void onAudioPlayStateChanged(KvoEventIntent intent) {
        AudioPlayInfo.State state = intent.newValue();
        AudioPlayInfo playInfo = intent.source();
        // START maps to code 1 and COMPLETE to code 2, both with totalTime; ERROR and
        // DOWNLOAD_FAILED map to code 0.
        if (state == AudioPlayInfo.State.ERROR) {
            if (playInfo.error != null) {
                notifyPlayStatus(playInfo.getRecordId(), 0, "errorCode", playInfo.error.errorCode, "reason", playInfo.error.errorInfo);
            }
        } else if (state == AudioPlayInfo.State.START) {
            notifyPlayStatus(playInfo.getRecordId(), 1, "totalTime", playInfo.getTotalTime());
        } else if (state == AudioPlayInfo.State.COMPLETE) {
            notifyPlayStatus(playInfo.getRecordId(), 2, "totalTime", playInfo.getTotalTime());
        } else if (state == AudioPlayInfo.State.DOWNLOAD_FAILED) {
            // Reads error fields directly, relying on the service filling error for this state.
            notifyPlayStatus(playInfo.getRecordId(), 0, "errorCode", playInfo.error.errorCode, "reason", playInfo.error.errorInfo);
        }
    }

    @KvoMethodAnnotation(name = "time", sourceClass = AudioPlayInfo.class, thread = 2)
    public void onAudioPlayProgress(KvoEventIntent intent) {
        AudioPlayInfo playInfo = intent.source();
        // Progress is forwarded only while playing, as code 100 with totalTime and currentTime.
        if (playInfo.getState() == AudioPlayInfo.State.START) {
            notifyPlayStatus(playInfo.getRecordId(), 100, "totalTime", playInfo.getTotalTime(), "currentTime", playInfo.getTime());
        }
    }

    @KvoMethodAnnotation(name = "state", sourceClass = AudioDownloadInfo.class)
    public void onAudioDownloadStateChanged(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        AudioDownloadInfo.State state = intent.newValue();
        AudioDownloadInfo downloadInfo = intent.source();
        String url = downloadInfo.getUrl();
        // Every terminal state removes the entry and its "<url>_download" binding first, so later
        // size events for it stop.
        if (state == AudioDownloadInfo.State.FAILED) {
            removeDownloadInfo(url);
            if (downloadInfo.error != null) {
                notifyDownloadStatus(url, 0, "errorCode", downloadInfo.error.errorCode, "reason", downloadInfo.error.errorInfo);
            }
        } else if (state == AudioDownloadInfo.State.CANCEL) {
            removeDownloadInfo(url);
        } else if (state == AudioDownloadInfo.State.COMPLETE) {
            removeDownloadInfo(url);
            // Completion reports code 1 with the total size, keyed by the same URL the game
            // requested.
            notifyDownloadStatus(downloadInfo.getUrl(), 1, "totalSize", downloadInfo.getTotalSize());
        }
    }

    @KvoMethodAnnotation(name = "currentSize", sourceClass = AudioDownloadInfo.class, thread = 2)
    public void onAudioDownloadProgress(KvoEventIntent intent) {
        if (intent.isStickyNotify()) {
            return;
        }
        AudioDownloadInfo downloadInfo = intent.source();
        // Download progress is forwarded as code 100, mirroring the upload progress message.
        notifyDownloadStatus(downloadInfo.getUrl(), 100, "totalSize", downloadInfo.getTotalSize(), "currentSize", downloadInfo.getCurrentSize());
    }

    /**
     * 保存某个上传信息并监听
     */
    private void saveUploadInfo(String localId, AudioUploadInfo uploadInfo) {
        // Empty keys or null infos are ignored, so no binding or map entry exists without both.
        if (TextUtils.isEmpty(localId) || uploadInfo == null) {
            return;
        }
        // The per-id binding key lets several uploads be bound at once and lets each be cleared by
        // its id.
        kvoBinder.singleBindSourceTo(localId + "_upload", uploadInfo);
        uploadInfos.put(localId, uploadInfo);
    }

    /**
     * 删除某个上传信息
     */
    private boolean removeUploadInfo(String localId) {
        // Returns true only when an entry was actually removed and its binding cleared; callers
        // use false to clear the binding themselves.
        if (!TextUtils.isEmpty(localId)) {
            AudioUploadInfo uploadInfo = uploadInfos.remove(localId);
            if (uploadInfo != null) {
                kvoBinder.clearKvoConnection(localId + "_upload");
                return true;
            }
        }
        return false;
    }

    /**
     * 保存某个下载信息
     */
    private void saveDownloadInfo(String recordUrl, AudioDownloadInfo downloadInfo) {
        // Same rule as saveUploadInfo, keyed by URL with the "_download" suffix.
        if (TextUtils.isEmpty(recordUrl) || downloadInfo == null) {
            return;
        }
        kvoBinder.singleBindSourceTo(recordUrl + "_download", downloadInfo);
        downloadInfos.put(recordUrl, downloadInfo);
    }

    /**
     * 删除某个下载信息
     */
    private boolean removeDownloadInfo(String recordUrl) {
        // Returns true only if the URL was tracked; download handlers ignore the result.
        if (!TextUtils.isEmpty(recordUrl)) {
            AudioDownloadInfo downloadInfo = downloadInfos.remove(recordUrl);
            if (downloadInfo != null) {
                kvoBinder.clearKvoConnection(recordUrl + "_download");
                return true;
            }
        }
        return false;
    }

    private void runOnQueue(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Queued with no delay.
        taskExecutor.execute(runnable, 0);
    }

    /**
     * Takes alternating key/value arguments; an odd count throws IllegalArgumentException, and a
     * JSONException is logged with "{}" returned.
     */
    private String toJsonString(Object... jsons) {
        if (jsons == null || jsons.length == 0) {
            return "{}";
        }
        if (jsons.length % 2 != 0) {
            throw new IllegalArgumentException("format json params is illegal");
        }
        try {
            JSONObject jsonObject = JsonParser.obtainJSONObject();
            // Keys go through String.valueOf, so a non-string key becomes its text, e.g. 5 becomes
            // "5".
            for (int i = 0; i < jsons.length - 1; i += 2) {
                Object key = jsons[i];
                Object value = jsons[i + 1];
                jsonObject.put(String.valueOf(key), value);
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            MLog.error("GameAudioRecordController", "formatJson", e);
        }
        return "{}";
    }

    private JSONObject toJsonObject(Object... jsons) {
        if (jsons == null || jsons.length == 0) {
            // Returns null for no pairs; with org.json, putting a null value removes the key, so
            // the notify methods would then send no "result" field.
            return null;
        }
        if (jsons.length % 2 != 0) {
            throw new IllegalArgumentException("format json params is illegal");
        }
        try {
            JSONObject jsonObject = JsonParser.obtainJSONObject();
            for (int i = 0; i < jsons.length - 1; i += 2) {
                Object key = jsons[i];
                Object value = jsons[i + 1];
                jsonObject.put(String.valueOf(key), value);
            }
            return jsonObject;
        } catch (JSONException e) {
            MLog.error("GameAudioRecordController", "formatJson", e);
        }
        return null;
    }

    @Nullable
    private JSONObject parseJson(String reqJson) {
        try {
            // Returns null for text that fails to parse; every caller treats null as a bad request
            // and skips the service call.
            return JsonParser.obtainJSONObject(reqJson);
        } catch (JSONException e) {
            MLog.error("GameAudioRecordController", "parseJson ", e);
            return null;
        }
    }
}
