// Stand-in for the host app's file download task (downloader.Downloader): an okhttp download to dir/fileName with resume, md5 check, retries and callbacks on the main thread.
package downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    public static final int ERROR_IO = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_TASK_EXIST = 3;
    public static final int ERROR_CHECK_FAILED = 4;
    public static final int ERROR_DELETED = -2;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public int downloadType;
    public boolean mIsPatch;
    public volatile boolean mIsComplete;

    private final String url;
    private final File target;
    private final IDownloadCallback callback;
    private final boolean continueTransfer;
    private final String md5;
    private final int maxTries;
    private final long speedLimit;
    private final int progressInterval;
    final int taskGroup;
    private volatile boolean cancelled;
    private volatile Call call;
    private boolean running;

    private Downloader(Builder b) {
        url = b.url;
        target = new File(b.dir, b.fileName);
        callback = b.callback;
        continueTransfer = b.continueTransfer;
        md5 = b.md5;
        maxTries = Math.max(1, b.maxRetryTimes);
        speedLimit = b.speedLimit;
        progressInterval = b.progressInterval;
        taskGroup = b.taskGroup;
        downloadType = b.downloadType;
    }

    public String getUrl() {
        return url;
    }

    public IDownloadCallback getCallback() {
        return callback;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        cancelled = false;
        if (DownloadClient.instance().submit(this)) {
            running = true;
        } else {
            post(() -> callback.onError(this, ERROR_TASK_EXIST, "a task for this url already exists"));
        }
    }

    public void delete() {
        DownloadClient.instance().removeTask(url);
        cancel();
    }

    void cancel() {
        cancelled = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    private void post(Runnable r) {
        if (callback != null) {
            MAIN.post(r);
        }
    }

    void run() {
        int errorType = ERROR_IO;
        String errorInfo = "";
        try {
            post(() -> callback.onStart(this));
            File tmp = new File(target.getPath() + ".tmp");
            for (int attempt = 0; attempt < maxTries && !cancelled; attempt++) {
                try {
                    fetch(tmp);
                    if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(tmp))) {
                        tmp.delete();
                        errorType = ERROR_CHECK_FAILED;
                        errorInfo = "md5 mismatch";
                        continue;
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!tmp.renameTo(target)) {
                        throw new IOException("rename failed: " + target);
                    }
                    mIsComplete = true;
                    post(() -> callback.onComplete(this));
                    return;
                } catch (HttpStatusException e) {
                    errorType = ERROR_HTTP;
                    errorInfo = e.getMessage();
                } catch (IOException | RuntimeException e) {
                    errorType = ERROR_IO;
                    errorInfo = String.valueOf(e.getMessage());
                }
            }
            if (cancelled) {
                errorType = ERROR_DELETED;
                errorInfo = "task deleted";
            }
            int type = errorType;
            String info = errorInfo;
            post(() -> callback.onError(this, type, info));
        } finally {
            call = null;
            DownloadClient.instance().finished(this);
            synchronized (this) {
                running = false;
            }
        }
    }

    private void fetch(File tmp) throws IOException {
        long have = continueTransfer && tmp.exists() ? tmp.length() : 0;
        Request.Builder request = new Request.Builder().url(url);
        if (have > 0) {
            request.header("Range", "bytes=" + have + "-");
        }
        Call c = DownloadClient.instance().http.newCall(request.build());
        call = c;
        if (cancelled) {
            c.cancel();
        }
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code());
            }
            boolean append = have > 0 && response.code() == 206;
            long done = append ? have : 0;
            ResponseBody body = response.body();
            long length = body.contentLength();
            long total = length < 0 ? -1 : done + length;
            File dir = tmp.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long start = System.currentTimeMillis();
            long startSize = done;
            long lastProgress = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp, append)) {
                byte[] buf = new byte[16 * 1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (progressInterval >= 0 && now - lastProgress >= progressInterval) {
                        lastProgress = now;
                        long current = done;
                        post(() -> callback.onProgressChange(this, total, current));
                    }
                    if (speedLimit > 0) {
                        long wait = (done - startSize) / speedLimit - (now - start);
                        if (wait > 0) {
                            try {
                                Thread.sleep(wait);
                            } catch (InterruptedException e) {
                                throw new IOException("interrupted");
                            }
                        }
                    }
                }
            }
            long current = done;
            post(() -> callback.onProgressChange(this, total < 0 ? current : total, current));
        }
    }

    private static String md5Of(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[16 * 1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                digest.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(int code) {
            super("http status " + code);
        }
    }

    public static class Builder {
        private final String url;
        private final String dir;
        private final String fileName;
        private IDownloadCallback callback;
        private boolean continueTransfer;
        private String md5;
        private int maxRetryTimes = 3;
        private long speedLimit = -1;
        private int progressInterval = 200;
        private int taskGroup;
        private int downloadType;

        public Builder(String url, String dir, String fileName) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
        }

        public Builder setCallBack(IDownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setSupportContinueTransfer(boolean support) {
            continueTransfer = support;
            return this;
        }

        /** Only "md5" is checked. */
        public Builder setFileEtagCheckContent(String algorithm, String value) {
            md5 = "md5".equalsIgnoreCase(algorithm) ? value : null;
            return this;
        }

        /** Total number of attempts. */
        public Builder setMaxRetryTimes(int times) {
            maxRetryTimes = times;
            return this;
        }

        /** Bytes per millisecond; values <= 0 mean unlimited. */
        public Builder setTaskSpeedLimitPerMicsecondValue(long limit) {
            speedLimit = limit;
            return this;
        }

        /** Milliseconds between progress callbacks; -1 turns them off. */
        public Builder setProgressInterval(int interval) {
            progressInterval = interval;
            return this;
        }

        public Builder setTaskGroup(int group) {
            taskGroup = group;
            return this;
        }

        public Builder setTaskSubGroup(String subGroup) {
            return this;
        }

        public Builder setTaskMaxConcurrency(String maxConcurrency) {
            return this;
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public Builder setDownloadType(int type) {
            downloadType = type;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
