/*
 * Image-load listener that answers one game request. On success it converts the bitmap through the
 * controller and sends the bytes back with the original context and URL; on failure it sends null.
 */
package com.yy.game.gameproxy.gameutilservice;

import android.graphics.Bitmap;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;

/**
 * 游戏请求的图片加载完成后, 转成 PNG 数据交回游戏
 */
public class GetImageDataCallback implements ImageLoader.BitmapLoadListener {
    private final LuaGameUtilController controller;
    private final String context;
    private final String imageUrl;

    public GetImageDataCallback(LuaGameUtilController controller, String context, String imageUrl) {
        this.controller = controller;
        this.context = context;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        // The byte conversion and the notify are queued on YYTaskExecutor rather than run inside
        // the loader callback.
        YYTaskExecutor.execute(() -> controller.notifyImageData(context, imageUrl, controller.bitmapToByteArray(bitmap)));
    }

    @Override
    public void onLoadFailed(Exception e) {
        MLog.error("LuaGameUtilController", "getImageData failed, url: %s, %s", imageUrl, e);
        // A failed load still answers the game, with null data, so the request gets a reply either
        // way.
        controller.notifyImageData(context, imageUrl, null);
    }
}
