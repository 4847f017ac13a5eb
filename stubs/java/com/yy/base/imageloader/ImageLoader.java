// Stand-in for the host app's image loader (com.yy.base.imageloader.ImageLoader): plain stand-in: resource ids and default images are shown, loadBitmap fetches the URL (okhttp) and decodes it, other URL loads report failure.
package com.yy.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.yy.base.imageloader.transform.YYBitmapTransformation;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ImageLoader {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface ImageLoadListener {
        void onLoadFailed(Exception e);

        void onResourceReady(Object resource, boolean isFromMemoryCache, DataSource dataSource);
    }

    public interface BitmapLoadListener {
        void onResourceReady(Bitmap bitmap);

        void onLoadFailed(Exception e);
    }

    public static class Builder {
        private final ImageView view;
        private final String url;
        private final int defaultRes;
        private Drawable placeholder;

        private Builder(ImageView view, String url, int defaultRes) {
            this.view = view;
            this.url = url;
            this.defaultRes = defaultRes;
        }

        public static Builder obtain(ImageView view, String url) {
            return new Builder(view, url, 0);
        }

        public static Builder obtain(ImageView view, String url, int defaultRes) {
            return new Builder(view, url, defaultRes);
        }

        public Builder placeholder(Drawable drawable) {
            placeholder = drawable;
            return this;
        }

        public Builder setDecodeFormat(DecodeFormat format) {
            return this;
        }

        public void load() {
            if (placeholder != null) {
                view.setImageDrawable(placeholder);
            } else {
                loadImage(view, url, defaultRes);
            }
        }
    }

    private static Exception unavailable(String url) {
        return new Exception("image fetching not available: " + url);
    }

    public static void loadImage(ImageView view, int resId) {
        view.setImageResource(resId);
    }

    public static void loadImage(ImageView view, String url) {
    }

    public static void loadImage(ImageView view, String url, int defaultRes) {
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
    }

    public static void loadImage(ImageView view, String url, int placeholderRes, int errorRes, ImageLoadListener listener) {
        loadImage(view, url, errorRes != 0 ? errorRes : placeholderRes);
        if (listener != null) {
            MAIN.post(() -> listener.onLoadFailed(unavailable(url)));
        }
    }

    public static void loadImage(ImageView view, String url, Drawable placeholder, Drawable error, ImageLoadListener listener) {
        Drawable d = error != null ? error : placeholder;
        if (d != null) {
            view.setImageDrawable(d);
        }
        if (listener != null) {
            MAIN.post(() -> listener.onLoadFailed(unavailable(url)));
        }
    }

    public static void loadBlurImageRadius(ImageView view, String url, int radius, int defaultRes) {
        loadImage(view, url, defaultRes);
    }

    public static void loadBitmap(Context context, String url, BitmapLoadListener listener) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            if (listener != null) {
                MAIN.post(() -> listener.onLoadFailed(e));
            }
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    MAIN.post(() -> listener.onLoadFailed(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.isSuccessful() ? response.body().bytes() : new byte[0];
                response.close();
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (listener != null) {
                    MAIN.post(() -> {
                        if (bitmap != null) {
                            listener.onResourceReady(bitmap);
                        } else {
                            listener.onLoadFailed(new IOException("no image at " + url + ": HTTP " + response.code()));
                        }
                    });
                }
            }
        });
    }

    public static void loadBitmap(Context context, String url, BitmapLoadListener listener, int width, int height,
                                  boolean circle, DecodeFormat format, YYBitmapTransformation... transformations) {
        loadBitmap(context, url, listener);
    }

    public static void preloadBitmap(String url, BitmapLoadListener listener, int size) {
        loadBitmap(null, url, listener);
    }

    public static void clear(ImageView view) {
        view.setImageDrawable(null);
    }
}
