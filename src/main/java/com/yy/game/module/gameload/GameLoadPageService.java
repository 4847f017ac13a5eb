/*
 * Resolves and shows the loading-screen image for a game by game id, keeping image URLs already
 * fetched from the server in an in-memory map. Both preLoadGamePage and loadGameLoadingPage go
 * through requestGameLoadingImage, which posts a background HTTP request, and cachePageUrl, which
 * stores the returned URL under the game id taken from the response. preLoadGamePage only warms
 * the image loader, while loadGameLoadingPage binds an image view, using the cached original URL
 * when present and a screen-sized thumbnail URL after a fresh request. The map lives as long as
 * the single shared instance.
 */
package com.yy.game.module.gameload;

import android.text.TextUtils;

import com.bumptech.glide.load.DecodeFormat;
import com.google.gson.annotations.SerializedName;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> 游戏加载页运营服务</p>
 */
public class GameLoadPageService {
    /**
     * Maps game id to loading-page image URL; cachePageUrl only inserts entries whose id and URL
     * are both non-empty, so a present key means a usable URL.
     */
    private Map<String, String> urlMap = new HashMap<>();
    private static GameLoadPageService instance;

    /**
     * Lazily creates the shared instance on first call; later calls return the same object, and
     * with it the same URL map.
     */
    public static GameLoadPageService getInstance() {
        if (instance == null) {
            instance = new GameLoadPageService();
        }
        return instance;
    }

    /**
     * 预下载加载页图片
     *
     * @param gid 游戏ID
     */
    public void preLoadGamePage(final String gid) {
        // Asks the server for the URL and, once it is cached, preloads the image so a later
        // loadGameLoadingPage finds it in the image loader; errors are only logged.
        requestGameLoadingImage(gid, new INetRespCallback<LoadPageBean>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                MLog.error("LoadGamePageService", "preLoadGamePage e = " + e.getMessage());
            }

            @Override
            public void onResponse(String s, BaseResponseBean<LoadPageBean> baseResponseBean, int i) {
                cachePageUrl(s, baseResponseBean);
                // Looks up by the requested gid, while cachePageUrl stores under the gid returned
                // by the server, so preloading happens only when the two match and the URL is
                // non-empty.
                String pageUrl = urlMap.get(gid);
                if (!TextUtils.isEmpty(pageUrl)) {
                    ImageLoader.preloadBitmap(pageUrl, null, -1);
                }
            }
        });
    }

    /**
     * White is the placeholder resource passed to the loader.
     */
    public void showGameLoadingPage(RecycleImageView imageView, String gid) {
        loadGameLoadingPage(imageView, gid, R.color.white);
    }


    /**
     * 加载本次游戏的开屏页，优先使用内存中的地址，没有则请求后加载缩略图
     *
     * @param imageView 显示开屏页的imageview
     * @param gid       游戏ID
     * @param defRes    默认图资源
     */
    public void loadGameLoadingPage(final RecycleImageView imageView, final String gid, final int defRes) {
        //先找内存有没有
        if (urlMap.containsKey(gid)) {
            // A cache hit loads the original URL, unlike the request path below, which adds a
            // thumbnail postfix.
            ImageLoader.Builder builder = ImageLoader.Builder.obtain(imageView, urlMap.get(gid), defRes);
            // Phone type 3 decodes at 4 bytes per pixel; any other type uses RGB_565 at 2 bytes
            // per pixel, halving bitmap memory at the cost of alpha and colour depth.
            if (RuntimeContext.getPhoneType() == 3) {
                builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
            } else {
                builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
            }
            builder.load();
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("LoadGamePageService", "Find url in menos.");
            }
        } else { //没有就请求
            // On a miss the view is bound only when the asynchronous response arrives; on error, a
            // failed response or an empty URL, nothing is loaded into it.
            requestGameLoadingImage(gid, new INetRespCallback<LoadPageBean>() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    MLog.error("LoadGamePageService", "loadGameLoadingPage e = " + e.getMessage());
                }

                @Override
                public void onResponse(String s, BaseResponseBean<LoadPageBean> baseResponseBean, int i) {
                    cachePageUrl(s, baseResponseBean);
                    String pageUrl = urlMap.get(gid);
                    if (!TextUtils.isEmpty(pageUrl)) {
                        // Requests the URL with a postfix sized to the screen instead of the
                        // original image.
                        ImageLoader.Builder builder = ImageLoader.Builder.obtain(imageView, buildThumbnailUrl(pageUrl), defRes);
                        if (RuntimeContext.getPhoneType() == 3) {
                            builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                        } else {
                            builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
                        }
                        builder.load();
                    }
                }
            });
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("LoadGamePageService", "Not find url in menos.");
            }
        }
    }

    private String buildThumbnailUrl(String originUrl) {
        // Uses the full screen size in pixels, e.g. 1080 by 1920, and appends the postfix
        // YYImageUtils builds from them to the unchanged original URL.
        int width = ScreenUtils.getInstance().getWidthPixels();
        int height = ScreenUtils.getInstance().getHeightPixels();
        return originUrl + YYImageUtils.getThumbnailPostfixPx(width, height, false);
    }

    /**
     * 缓存 loadingPageUrl
     */
    private void cachePageUrl(String s, BaseResponseBean<LoadPageBean> baseResponseBean) {
        // A null, unsuccessful or data-less response caches nothing, but the raw body is still
        // logged below.
        if (baseResponseBean != null && baseResponseBean.isSuccess() && baseResponseBean.data != null) {
            String gid = baseResponseBean.data.gid;
            String loadPage = baseResponseBean.data.loadPage;
            if (!TextUtils.isEmpty(gid) && !TextUtils.isEmpty(loadPage)) {
                urlMap.put(gid, loadPage);
            }
        }
        MLog.info("LoadGamePageService", s);
    }

    /**
     * 请求图片
     *
     * @param gid gid
     */
    private void requestGameLoadingImage(final String gid, final INetRespCallback callback) {
        // Runs on a background executor so JSON building and request dispatch stay off the
        // caller's thread.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                //先构造请求体
                JSONObject json = JsonParser.obtainJSONObject();
                try {
                    json.put("gid", gid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                // The request body is the JSON object with key gid, sent as the single form field
                // data.
                params.put("data", json.toString());
                //再请求
                HttpUtil.httpReq(UriProvider.getGameLoadingImageUrl(), params, 1, callback);
            }
        });
    }


    /**
     * Gson target for the response data; the JSON key load_page maps to loadPage.
     */
    private class LoadPageBean {
        @SerializedName("gid")
        String gid;
        @SerializedName("load_page")
        String loadPage;
    }
}
