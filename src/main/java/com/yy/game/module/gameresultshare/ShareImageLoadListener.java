/*
 * Carries one share request's score details from the bitmap load, through share-image generation,
 * to the final share. The loaded bitmap and a title derived from scoreTypeText go to the service's
 * generateShareImageAsync. A generated path is packed with shareText and sent to shareTo with the
 * caller's IShareCallBack. A failed load and an empty generated path both end in onLoadFailed.
 */
package com.yy.game.module.gameresultshare;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.socialplatformbase.callback.IShareCallBack;

/**
 * 分享底图加载完成: 画出分享图后按图片分享, 加载失败时报分享失败
 */
class ShareImageLoadListener implements ImageLoader.BitmapLoadListener {
    private final GameResultShareService service;
    private final IShareCallBack shareResult;
    private final String score;
    private final int scoreType;
    private final String scoreTypeText;
    private final boolean isHistoryBestScore;
    private final boolean isWeekBestScore;
    private final boolean isRelive;
    private final String shareText;
    private final int shareTo;

    ShareImageLoadListener(GameResultShareService service, IShareCallBack shareResult, String score, int scoreType, String scoreTypeText,
              boolean isHistoryBestScore, boolean isWeekBestScore, boolean isRelive, String shareText, int shareTo) {
        this.service = service;
        this.shareResult = shareResult;
        this.score = score;
        this.scoreType = scoreType;
        this.scoreTypeText = scoreTypeText;
        this.isHistoryBestScore = isHistoryBestScore;
        this.isWeekBestScore = isWeekBestScore;
        this.isRelive = isRelive;
        this.shareText = shareText;
        this.shareTo = shareTo;
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        String title = GameResultShareService.access$3400(service, scoreTypeText);
        // The flag after the week-best flag is the inverse of isRelive, so a relive share passes
        // false.
        service.generateShareImageAsync(bitmap, title, score, scoreTypeText, isHistoryBestScore, isWeekBestScore, !isRelive, path -> {
            if (TextUtils.isEmpty(path)) {
                // An empty path is treated like a load failure, so the caller still gets
                // onShareError.
                onLoadFailed(new IllegalStateException("share image not generated"));
                return;
            }
            GameResultShareService.access$3600(service, shareTo, GameResultShareService.access$3500(service, path, shareText), shareResult);
        });
    }

    @Override
    public void onLoadFailed(Exception e) {
        MLog.error("GameResultShareService", "share image load failed, scoreType:%d, %s", scoreType, e);
        // With no share callback, the failure is only logged.
        if (shareResult != null) {
            shareResult.onShareError(null, e);
        }
    }
}
