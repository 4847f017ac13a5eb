/*
 * Runs a game's HTTP request synchronously and retries it on I/O errors. It hands the status and
 * body, or a final failure, to the GameLauncher.
 */
package com.yy.game.cocos2d.net;

import com.yy.base.logger.MLog;
import com.yy.base.okhttp.OkHttpUtils;
import com.yy.webgame.runtime.GameLauncher;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 执行游戏发起的 http 请求 (在后台线程调用), 把结果交回引擎
 */
public class NetRequestHelper {
    private static final String TAG = "NetRequestHelper";

    public static void sendRequest(int tag, String url, byte[] requestBody, String contentType, int retryCount,
                                   int connectTimeout, int readTimeout, int writeTimeout, GameLauncher launcher) {
        // Each request gets its own client derived from the shared default through newBuilder, so
        // it reuses that client's pool while applying this request's timeouts in milliseconds.
        OkHttpClient client = OkHttpUtils.getDefault().getOkHttpClient().newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        // With no body the builder keeps its default GET. With a body it sends a POST, using
        // application/octet-stream when no content type is given.
        if (requestBody != null) {
            builder.post(RequestBody.create(MediaType.parse(contentType == null ? "application/octet-stream" : contentType), requestBody));
        }
        Request request = builder.build();
        IOException lastError = null;
        // retryCount counts extra tries: 2 gives attempts 0, 1 and 2, and a negative value still
        // makes one attempt.
        for (int attempt = 0; attempt <= Math.max(0, retryCount); attempt++) {
            // Any HTTP status, even 500, counts as a result and ends the loop; only an IOException
            // leads to another try. try-with-resources closes each response.
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                byte[] bytes = body != null ? body.bytes() : new byte[0];
                MLog.info(TAG, "request %d %s -> %d, %d bytes", tag, url, response.code(), bytes.length);
                if (launcher != null) {
                    launcher.notifyHttpConnectionResponse(tag, response.code(), bytes);
                }
                return;
            } catch (IOException e) {
                lastError = e;
                MLog.error(TAG, "request %d %s attempt %d failed: %s", tag, url, attempt, e.toString());
            }
        }
        if (launcher != null) {
            // Reached only after every attempt threw, so lastError holds the last attempt's
            // exception; the code -1 marks this path.
            launcher.notifyHttpConnectionFailure(tag, -1, String.valueOf(lastError));
        }
    }
}
