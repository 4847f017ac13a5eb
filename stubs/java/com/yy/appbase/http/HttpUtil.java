// Stand-in for the host app's HTTP helper (com.yy.appbase.http.HttpUtil): okhttp calls, JSON envelope parsed with Gson,
// callbacks (when given) on the main thread. Paths starting with "/" go to the API host from EnvSettings. method 1 = GET, 2 = POST.
package com.yy.appbase.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yy.appbase.envsetting.EnvSettings;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static <T> void httpReq(String url, Map<String, String> params, int method, INetRespCallback<T> callback) {
        Request.Builder b = new Request.Builder();
        try {
            if (method == 2) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
                    }
                }
                b.url(resolve(url)).post(form.build());
            } else {
                HttpUrl.Builder u = HttpUrl.get(resolve(url)).newBuilder();
                if (params != null) {
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        u.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
                b.url(u.build());
            }
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                MAIN.post(() -> callback.onError(null, e, -1));
            }
            return;
        }
        enqueue(b.build(), callback);
    }

    public static void httpReqPostString(String url, String body, Map<String, String> headers, INetOriginRespCallback callback) {
        Request.Builder b = new Request.Builder();
        try {
            b.url(resolve(url)).post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body));
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.onError(null, e, -1));
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                b.header(e.getKey(), e.getValue());
            }
        }
        enqueue(b.build(), callback);
    }

    private static String resolve(String url) {
        return url.startsWith("/") ? EnvSettings.instance().getApiHost() + url : url;
    }

    private static <T> void enqueue(Request request, INetRespCallback<T> callback) {
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    MAIN.post(() -> callback.onError(call, e, -1));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + code);
                    }
                    if (callback == null) {
                        return;
                    }
                    BaseResponseBean<T> bean = parse(body, callback);
                    MAIN.post(() -> callback.onResponse(body, bean, code));
                } catch (Exception e) {
                    if (callback != null) {
                        MAIN.post(() -> callback.onError(call, e, code));
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseResponseBean<T> parse(String body, INetRespCallback<T> callback) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        BaseResponseBean<T> bean = new BaseResponseBean<>();
        bean.code = json.has("code") ? json.get("code").getAsInt() : 0;
        bean.message = json.has("message") && !json.get("message").isJsonNull() ? json.get("message").getAsString() : null;
        JsonElement data = json.get("data");
        if (data != null && !data.isJsonNull()) {
            if (callback instanceof INetRespOriginJsonParseCallback) {
                bean.data = (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            } else {
                Type type = dataType(callback.getClass());
                bean.data = type == Void.class ? null : type == String.class && !data.isJsonPrimitive() ? (T) data.toString()
                        : (T) GSON.fromJson(data, TypeToken.get(type).getType());
            }
        }
        return bean;
    }

    private static Type dataType(Class<?> c) {
        for (; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == INetRespCallback.class) {
                    Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
                    return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                }
            }
        }
        return Object.class;
    }
}
