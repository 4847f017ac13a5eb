/*
 * Builds and sends game result shares: a score card drawn over a background scaled to 720x720, a
 * relive image, or text and link shares, each sent through the international share service.
 * share() moves the work to the main thread, creates the paints once and rolls a relive variant,
 * then starts ShareGameResultTask on a background executor. The static bridge methods at the end
 * let other classes in this package reach the private helpers. Image drawing and file writing run
 * off the main thread; the result card file is deleted and rewritten on each call, while the
 * relive image is written once and reused. The reliveType chosen at share time later picks both
 * the relive caption and the type parameter of the hago share URL.
 */
package com.yy.game.module.gameresultshare;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.envsetting.EnvSettings;
import com.yy.appbase.envsetting.uriprovider.DebugTestUriProvider;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.env.RuntimeContext;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.ViewImage;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FileUtils;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.HardwareUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.YYFileUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.Environment;
import com.yy.game.R;
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager;
import com.yy.game.module.streakwin.StreakWinShareHelper;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameResultShareService;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.socialplatformbase.callback.IShareCallBack;
import com.yy.socialplatformbase.data.HagoShareData;
import com.yy.socialplatformbase.data.ShareData;

import java.io.File;
import java.util.Random;

/**
 * Works as a controller bound to the environment and as the IGameResultShareService
 * implementation; the four paints and the Random are created lazily on the first share and reused
 * after that.
 */
public class GameResultShareService extends DefaultController implements IGameResultShareService {

    /**
     * Receives the saved image path from generateShareImageAsync, on the background thread that
     * produced it; the path is an empty string when no bitmap was given.
     */
    interface ResultCallback {
        void onResult(String result);
    }

    private static final String TAG = "GameResultShareService";
    private static final String testBaseUrl = DebugTestUriProvider.TEST_HAGO_NET;
    private static final String testBaseUrlAlt = DebugTestUriProvider.TEST_HAGO_NET;
    private static final String devBaseUrl = DebugTestUriProvider.TEST_DEFAULT_IKXD;
    /**
     * Static final, so it is read once when the class loads and keeps that value for the rest of
     * the process.
     */
    static final String langAndCountry = SystemUtils.getLangAndCountry();
    /**
     * Index of the relive caption, in the range 0 to 2. It is rolled in shareGameResultImage and
     * read later by getReliveTypeText and buildShareUrl, so the caption and the URL type both
     * reflect the same roll.
     */
    private int reliveType = 0;
    /**
     * Full path of the relive image file. It is static, so all instances share it, and
     * getReliveSharePath builds it only once.
     */
    private static String reliveSharePath = null;
    private Paint textPaint;
    private Paint scorePaint;
    private Paint titlePaint;
    private Paint sloganPaint;
    private Random random;

    public GameResultShareService(Environment env) {
        super(env);
    }

    /**
     * The early return makes repeated calls cheap. All four paints are created together, so a
     * non-null textPaint means the others exist as well.
     */
    private void initPaints() {
        if (textPaint != null) {
            return;
        }
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // Text sizes are raw pixels on the 720 px card that drawShareImage draws, so screen
        // density does not change them.
        textPaint.setTextSize((float) 60);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        scorePaint = new Paint();
        scorePaint.setAntiAlias(true);
        scorePaint.setTextSize((float) 198);
        scorePaint.setColor(mContext.getResources().getColor(R.color.game_result_share_score));
        scorePaint.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize((float) 44);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD));
        titlePaint.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        sloganPaint = new Paint();
        sloganPaint.setAntiAlias(true);
        sloganPaint.setTextSize((float) 26);
        sloganPaint.setColor(mContext.getResources().getColor(R.color.game_result_share_slogan));
        sloganPaint.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));
    }


    /**
     * share() routes this call to the main thread. For a relive share, a new reliveType from 0 to
     * 2 is set before the task is submitted. Rendering and sharing then happen in
     * ShareGameResultTask on a background thread, which is given this service.
     */
    private void shareGameResultImage(int shareType, String title, String score, String subTitle, int scoreType, boolean isHistoryBestScore, boolean isWeekBestScore, IShareCallBack shareCallBack, boolean isRelive) {
        initPaints();
        if (isRelive) {
            if (random == null) {
                random = new Random();
            }
            reliveType = random.nextInt(3);
        }

        YYTaskExecutor.execute(new ShareGameResultTask(this, title, shareType, scoreType, isHistoryBestScore, isWeekBestScore, score, isRelive, shareCallBack, subTitle));
    }

    /**
     * 复活时分享复活图，否则加载图片后分享结果图
     */
    private void shareWithContent(String text, boolean isRelive, String score, int shareType, IShareCallBack callBack, String imageUrl, String title, GameInfo gameInfo, int scoreType, boolean isHistoryBestScore, boolean isWeekBestScore) {
        // The content is the relive caption or the generic share text, then a space, then the text
        // argument. Relive shares skip the network image and use the bundled relive drawable.
        String shareContent = buildShareContent(text, isRelive, score);
        if (isRelive) {
            shareReliveImage(R.drawable.single_game_relive_share, shareType, shareContent, callBack);
        } else {
            // Only non-relive shares reach this branch, which is why the last argument is false;
            // the card is drawn once the image at imageUrl has loaded.
            loadAndShare(shareType, imageUrl, shareContent, title, score, gameInfo.getScoreType(), callBack, scoreType, isHistoryBestScore, isWeekBestScore, false);
        }
    }

    @Override
    public void share(int shareType, String title, String score, String subTitle, int scoreType, boolean isHistoryBestScore, boolean isWeekBestScore, IShareCallBack shareCallBack, boolean isRelive) {
        // When called from a worker thread, the whole call is reposted to the main thread, so
        // paint setup and the reliveType roll always happen there. On the main thread it runs
        // synchronously.
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    shareGameResultImage(shareType, title, score, subTitle, scoreType, isHistoryBestScore, isWeekBestScore, shareCallBack, isRelive);
                }
            });
        } else {
            shareGameResultImage(shareType, title, score, subTitle, scoreType, isHistoryBestScore, isWeekBestScore, shareCallBack, isRelive);
        }
    }

    /**
     * 生成分享链接
     */
    public String generateShareLink(long uid, int type, boolean isHago, String score, String langCode) {
        // Builds the URL with a new StreakWinShareHelper on each call, wrapped around the current
        // share service.
        return new StreakWinShareHelper(ServiceManagerProxy.getService(IIntlShareService.class)).buildShareUrlExtra(uid, type, isHago, score, langCode);
    }

    public void initTipsConfig() {
        GameResultTipsManager.Instance.initConfig();
    }

    /**
     * 分享文本和链接
     *
     * @param url      链接
     * @param text     显示的文本
     * @param callBack 分享回调
     */
    private void shareTextLink(String url, String text, IShareCallBack callBack) {
        // Link share with text and target URL but no title, sent with share code 5.
        ShareData shareData = ShareData.builder()
                .to(2)
                .type(2)
                .text(text)
                .gotoUrl(url)
                .build();
        getShareService().share(5, shareData);
        // The callback reports success as soon as share() returns. This method does not wait for
        // the outcome on the target platform.
        if (callBack != null) {
            callBack.onShareSuccess(shareData);
        }
    }

    /**
     * 分享带标题的链接
     *
     * @param title    标题
     * @param url      链接
     * @param text     显示的文本
     * @param callBack 分享回调
     */
    private void shareTitledLink(String title, String url, String text, IShareCallBack callBack) {
        // Same as shareTextLink, but it carries a title and uses different to and share codes (1
        // and 6).
        ShareData shareData = ShareData.builder()
                .to(1)
                .type(2)
                .title(title)
                .text(text)
                .gotoUrl(url)
                .build();
        getShareService().share(6, shareData);
        if (callBack != null) {
            callBack.onShareSuccess(shareData);
        }
    }

    /**
     * 分享链接，title 固定为 Link
     *
     * @param url         分享链接
     * @param content     显示的文本
     * @param shareResult 分享回调
     */
    final void shareLinkWithDefaultTitle(String url, String content, IShareCallBack shareResult) {
        // The title is always the literal "Link". Unlike the private link helpers, this one is
        // visible to the whole package.
        ShareData shareData = ShareData.builder()
                .to(2)
                .type(2)
                .text(content)
                .title("Link")
                .gotoUrl(url)
                .build();
        getShareService().share(9, shareData);
        if (shareResult != null) {
            shareResult.onShareSuccess(shareData);
        }
    }

    /**
     * 分享 HagoShareData
     *
     * @param gameId   游戏的gid
     * @param title    游戏名称
     * @param descTxt  文案
     * @param iconPath 游戏图片的地址
     * @param userName 发起人的名称
     */
    final void shareHagoData(String gameId, String title, String descTxt, String iconPath, String userName, IShareCallBack callBack) {
        // PlayTogetherShareBuilder turns the game and inviter details into a HagoShareData
        // payload; the ShareData built here carries only that payload.
        HagoShareData hagoShareData = PlayTogetherShareBuilder.instance.buildShareData(gameId, title, descTxt, iconPath, userName);
        ShareData shareData = ShareData.builder()
                .hagoShareData(hagoShareData)
                .build();
        getShareService().share(13, shareData);
        if (callBack != null) {
            callBack.onShareSuccess(shareData);
        }
    }

    private IIntlShareService getShareService() {
        return getServiceManager().getService(IIntlShareService.class);
    }

    /**
     * The error callback fires synchronously on the caller's thread, with a null first argument.
     * The toast naming the platform is always posted to the main thread, because Android toasts
     * must be shown from a looper thread.
     */
    private void notifyPlatformUninstalled(String platformName, IShareCallBack callBack) {
        if (callBack != null) {
            callBack.onShareError(null, new RuntimeException("Platform is uninstall!"));
        }
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext,
                        StringUtils.formatWitUSLocal(ResourceUtils.getString(R.string.app_uninstall_ips), platformName),
                        Toast.LENGTH_LONG);
            }
        });
    }

    private void loadAndShare(final int shareTo, String url, final String shareText, final String title, final String score, final String gameId, final IShareCallBack shareResult, final int scoreType, final boolean isHistoryBestScore, final boolean isWeekBestScore, boolean isRelive) {
        // With a URL, the bitmap loads asynchronously and ShareImageLoadListener continues the
        // flow with all the card details. Without a URL, the code falls back to a plain system
        // text share. If the text is empty too, nothing is shared and shareResult is never called.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadBitmap(mContext, url, new ShareImageLoadListener(this, shareResult, score, scoreType, gameId, isHistoryBestScore, isWeekBestScore, isRelive, shareText, shareTo));
            return;
        }
        if (!TextUtils.isEmpty(shareText)) {
            shareData(shareTo, buildSystemTextShare(shareText), shareResult);
        }
    }

    /**
     * Common send path for the image and text shares: hand the data to the share service, then
     * report success right away.
     */
    private void shareData(int shareTo, ShareData shareData, final IShareCallBack shareResult) {
        getShareService().share(shareTo, shareData);
        if (shareResult != null) {
            shareResult.onShareSuccess(shareData);
        }
    }

    /**
     * Maps the best-score flags to a record code, and a history best wins over a week best. Both
     * true gives "2", only the week flag gives "1", and neither gives "0".
     */
    private String getRecordType(boolean isHistoryBestScore, boolean isWeekBestScore) {
        if (isHistoryBestScore) return "2";
        if (isWeekBestScore) return "1";
        return "0";
    }

    private ShareData buildSystemTextShare(String shareContent) {
        // Plain-text system share. isSystemShare is set after build() because none of these
        // builder calls set it.
        ShareData res = ShareData.builder()
                .text(shareContent)
                .type(0)
                .to(1)
                .build();
        res.isSystemShare = true;
        return res;
    }

    private ShareData buildSystemImageShare(String path, String shareContent) {
        // Image system share that points at a file already on disk; the caller must pass a path
        // that exists.
        ShareData res = ShareData.builder()
                .type(1)
                .to(1)
                .text(shareContent)
                .imgPath(path)
                .build();
        res.isSystemShare = true;
        return res;
    }

    /**
     * 在后台线程生成分享图片，回调图片路径，失败时为空字符串
     */
    final void generateShareImageAsync(final Bitmap bitmap, final String title, final String score, final String gameId, final boolean isHistoryBestScore, final boolean isWeekBestScore, final boolean withSlogan, final ResultCallback callback) {
        // Drawing and saving run on a background executor. A null bitmap skips drawing and still
        // reports an empty path, so callers must treat "" as failure. The paints must already
        // exist, because drawShareImage uses them without calling initPaints.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String imagePath = "";
                if (bitmap != null) {
                    imagePath = drawShareImage(bitmap, title, score, gameId, isHistoryBestScore, isWeekBestScore, withSlogan);
                }
                if (callback != null) {
                    callback.onResult(imagePath);
                }
            }
        });
    }

    private String getTipsText(String defaultText) {
        int resId;
        // Matching is exact and case-sensitive. "Time" and "Stage" get their own tips; anything
        // else, including null, falls back to the score tips.
        if ("Time".equals(defaultText)) {
            resId = R.string.single_game_result_time_tips;
        } else if ("Stage".equals(defaultText)) {
            resId = R.string.single_game_result_stage_tips;
        } else {
            resId = R.string.single_game_result_score_tips;
        }
        return mContext.getResources().getString(resId);
    }

    /**
     * Draws the card onto a scaled copy of the source bitmap and returns the saved PNG path.
     * title, score and gameId must be non-null, because their lengths are read directly.
     */
    private String drawShareImage(Bitmap srcBitmap, String title, String score, String gameId,
                                  boolean isHistoryBestScore, boolean isWeekBestScore, boolean withSlogan) {
        // Scaling to 720x720 keeps the fixed layout below valid whatever the size of the loaded
        // image; a non-square source is stretched to fit.
        srcBitmap = Bitmap.createScaledBitmap(srcBitmap, 720, 720, true);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        Rect titleRect = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), titleRect);

        Rect scoreRect = new Rect();
        scorePaint.getTextBounds(score, 0, score.length(), scoreRect);

        Rect gameIdRect = new Rect();
        titlePaint.getTextBounds(gameId, 0, gameId.length(), gameIdRect);

        float topPadding = 70;
        float scorePaddingTop = 50;
        // Vertical layout on the 720 px card. titleY = 720 / 4 = 180, computed in integer division
        // before widening to float. scoreY = 180 + score text height + 70, and gameIdY adds the
        // gameId text height plus 50. Each value is a text baseline.
        float titleY = height / 4;
        float scoreY = titleY + scoreRect.height() + topPadding;
        float gameIdY = scoreY + gameIdRect.height() + scorePaddingTop;

        Canvas canvas = new Canvas(srcBitmap);
        int titleWidth = titleRect.width();
        // A title wider than the card is cut to the characters that breakText fits into 720 px.
        // The last three of those are replaced by "...", and the shortened string is centered by
        // its measured width.
        if (titleWidth > width) {
            int index = textPaint.breakText(title, 0, title.length(), true, width, null);
            String ellipsis = title.substring(0, index - "...".length()) + "...";
            float ellipsisWidth = textPaint.measureText(ellipsis);
            canvas.drawText(ellipsis, (float) (width / 2) - ellipsisWidth / 2.0f, titleY, textPaint);
        } else {
            // Centering here uses integer division on the bounds width, so an odd width places the
            // title half a pixel left.
            canvas.drawText(title, (width / 2 - titleWidth / 2), titleY, textPaint);
        }

        // The score is centered by measureText, which includes advance spacing, rather than by its
        // tight bounds.
        canvas.drawText(score, (width / 2) - scorePaint.measureText(score) / 2, scoreY, scorePaint);

        // The badge's top edge sits 50 px below the score baseline, in the slot the gameId text
        // would otherwise take.
        int offsetH = 50;

        //绘制最佳记录标签
        if (isHistoryBestScore) {
            // A history best takes precedence over a week best. If building the badge throws, the
            // error is logged and the card is still saved without a badge.
            try {
                Drawable drawableBg = getBestRecordBadge(isHistoryBestScore);
                Bitmap newRecordBitmap = renderBadgeBitmap(R.string.game_result_best_record, drawableBg);
                MLog.info(TAG, "isWeekBestScore newRecordBitmap = " + newRecordBitmap, new Object[0]);
                if (newRecordBitmap != null) {
                    // The badge is rendered at full size and then halved before it is drawn
                    // centered horizontally; for example, a 400 px wide badge becomes 200 px and
                    // starts at x = 360 - 100 = 260.
                    newRecordBitmap = scaleBitmap(newRecordBitmap, 0.5f);
                    canvas.drawBitmap(newRecordBitmap, (srcBitmap.getWidth() / 2) - newRecordBitmap.getWidth() / 2, scoreY + offsetH, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.info(TAG, "isHistoryBestScore " + e.getMessage(), new Object[0]);
            }
        } else if (isWeekBestScore) {
            try {
                // isHistoryBestScore is false in this branch, so this call returns the week-best
                // background.
                Drawable drawableBg = getBestRecordBadge(isHistoryBestScore);
                Bitmap newRecordBitmap = renderBadgeBitmap(R.string.single_game_best_of_today, drawableBg);
                MLog.info(TAG, "isWeekBestScore newRecordBitmap = " + newRecordBitmap, new Object[0]);
                if (newRecordBitmap != null) {
                    newRecordBitmap = scaleBitmap(newRecordBitmap, 0.5f);
                    canvas.drawBitmap(newRecordBitmap, (width / 2) - newRecordBitmap.getWidth() / 2, scoreY + offsetH, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.info(TAG, "isWeekBestScore " + e.getMessage(), new Object[0]);
            }
        } else {
            // With no record badge, the gameId text fills that slot, centered on the card at
            // gameIdY.
            canvas.drawText(gameId, (width / 2 - gameIdRect.width() / 2), gameIdY, titlePaint);
        }

        MLog.info(TAG, "start gen slogan", new Object[0]);
        // The slogan band is a 90 px strip covering rows 630 to 720, filled with textPaint, which
        // is white in the default fill style. The logo, scaled to 30%, sits at the left edge,
        // centered on sloganY = 720 - 45 = 675. The slogan text is right-aligned 20 px from the
        // edge, with its baseline at 685.
        if (withSlogan) {
            Bitmap slogan = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_icon);
            slogan = scaleBitmap(slogan, 0.3f);
            int partWidth = 90;
            float logLeftPadding = 0;
            Rect rect = new Rect(0, srcBitmap.getHeight() - partWidth, srcBitmap.getWidth(), srcBitmap.getHeight());
            Rect rect1 = new Rect(0, rect.top, rect.right, rect.bottom);
            canvas.drawRect(rect1, textPaint);
            float sloganY = rect.bottom - (rect.bottom - rect.top) / 2;
            canvas.drawBitmap(slogan, logLeftPadding, sloganY - slogan.getHeight() / 2, null);

            String text = mContext.getResources().getString(R.string.single_game_result_share_slogan);
            float textWidth = sloganPaint.measureText(text);
            int padding = 20;
            canvas.drawText(text, width - textWidth - padding, sloganY + padding / 2, sloganPaint);
        }
        MLog.info(TAG, "gen slogan end", new Object[0]);

        // The file name is fixed. The old file is deleted first and the new card saved in its
        // place, so each call replaces the previous card.
        String path = YYFileUtils.getYYTempDir();
        FileUtils.delete(path + File.separator + "game_result_share.png");
        String cover = ViewImage.saveImgToLocal(srcBitmap, "game_result_share.png", path, Bitmap.CompressFormat.PNG);

        return cover;
    }

    private Drawable getBestRecordBadge(boolean isHistoryBestScore) {
        // Oppo A1601 上使用着色的纯色背景
        Drawable drawableBg;
        // On one specific handset model, a plain shape tinted with SRC_IN is used, with one color
        // for history best and another for week best, instead of the image backgrounds.
        if (HardwareUtils.isOppoA1601()) {
            drawableBg = ResourceUtils.getDrawable(R.drawable.shape_single_game_resukt_share_title);
            int color = isHistoryBestScore ? Color.parseColor("#ff3545") : Color.parseColor("#fbb122");
            drawableBg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } else {
            if (isHistoryBestScore) {
                drawableBg = ResourceUtils.getDrawable(R.drawable.single_game_result_history_best_score_img);
            } else {
                drawableBg = ResourceUtils.getDrawable(R.drawable.single_game_result_week_best_score_img);
            }
        }
        return drawableBg;
    }

    /**
     * Renders a label off-screen. The text view is measured with UNSPECIFIED specs so it takes its
     * natural size, then laid out at that size, and its drawing cache is returned. Without the
     * layout step the view has no size to draw. The caller checks the result for null.
     */
    private Bitmap renderBadgeBitmap(@StringRes int textRes, Drawable drawableBg) {
        TextView textView = new YYTextView(RuntimeContext.sApplicationContext);
        textView.setText(textRes);
        textView.setTextSize(44);
        textView.setTextColor(Color.parseColor("#ffffff"));
        FontUtils.setFontType(textView, FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawableBg);
        } else {
            textView.setBackgroundDrawable(drawableBg);
        }

        textView.setGravity(Gravity.CENTER);
        textView.setIncludeFontPadding(false);
        textView.setPadding(60, 20, 60, 20);
        textView.setDrawingCacheEnabled(true);
        textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        return textView.getDrawingCache();
    }

    /**
     * The third parameter is not read. The result is the relive caption or the generic share text,
     * then a space, then the first argument.
     */
    private String buildShareContent(String score, boolean isRelive, String gameId) {
        if (isRelive) {
            String reliveTypeText = getReliveTypeText();
            return reliveTypeText + " " + score;
        } else {
            return mContext.getResources().getString(R.string.single_game_result_share_content) + " " + score;
        }
    }

    private String getShareContentText(boolean isRelive) {
        // Same choice as buildShareContent, but the caption or share text is returned alone, with
        // nothing appended.
        if (isRelive) {
            String reliveTypeText = getReliveTypeText();
            return reliveTypeText;
        } else {
            return mContext.getResources().getString(R.string.single_game_result_share_content);
        }
    }

    /**
     * Scales both axes by ratio into a new filtered bitmap; for example, a 200x100 bitmap at 0.5
     * gives 100x50.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float ratio) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        return newBM;
    }

    private String buildShareUrl(int currentScore, String newRecord, String pkgName, String nick, long uid, String langCode, boolean isHago) {
        String baseUrl = getBaseUrl(isHago);
        String url;
        // There are two page templates. The hago page takes the score as bestScore, pkgName as
        // gameId, nick as gameName and the current reliveType as type. The other page takes the
        // score, the newRecord code and no name. Both end with h set to UriProvider.getIdc().
        if (isHago) {
            url = StringUtils.formatWitUSLocal(baseUrl + "/a/hagosharegame/index.html?bestScore=%s&gameId=%s&gameName=%s&uid=%s&type=%s&langCode=%s&h=%d", currentScore, pkgName, nick, uid, reliveType, langCode, UriProvider.getIdc());
        } else {
            url = StringUtils.formatWitUSLocal(baseUrl + "/a/indonesiasharepage/index.html?score=%s&isNewRecord=%s&gameId=%s&uid=%s&langCode=%s&h=%d", currentScore, newRecord, pkgName, uid, langCode, UriProvider.getIdc());
        }
        return url;
    }

    private String getBaseUrl(boolean isHago) {
        String baseUrl = "https://www.gameportal.example";
        // The environment setting picks the host. Dev uses the dev test host, Test uses one of two
        // test constants depending on isHago, and Product or any other value keeps the fixed
        // default host.
        EnvSettingType uriSetting = EnvSettings.instance().getUriSettingValue();
        if (uriSetting == EnvSettingType.Dev) {
            baseUrl = devBaseUrl;
        } else if (uriSetting == EnvSettingType.Product) {
            if (isHago) {
                baseUrl = "https://www.gameportal.example";
            } else {
                baseUrl = "https://www.gameportal.example";
            }
        } else if (uriSetting == EnvSettingType.Test) {
            if (isHago) {
                baseUrl = testBaseUrlAlt;
            } else {
                baseUrl = testBaseUrl;
            }
        }
        return baseUrl;
    }

    private String getReliveTypeText() {
        String reliveTypeText = "";
        // Maps reliveType 0, 1 and 2 to the three caption strings; any other value falls back to
        // the first caption.
        switch (reliveType) {
            case 0:
                reliveTypeText = ResourceUtils.getString(R.string.single_game_share_relive_type_one);
                break;
            case 1:
                reliveTypeText = ResourceUtils.getString(R.string.single_game_share_relive_type_two);
                break;
            case 2:
                reliveTypeText = ResourceUtils.getString(R.string.single_game_share_relive_type_three);
                break;
            default:
                reliveTypeText = ResourceUtils.getString(R.string.single_game_share_relive_type_one);
                break;

        }
        return reliveTypeText;
    }

    private static String getReliveSharePath() {
        // The path is the temp directory, a separator, and game_relive_share.jpg. It is built once
        // and then reused from the static field.
        if (reliveSharePath != null) {
            return reliveSharePath;
        }
        reliveSharePath = new StringBuilder().append(YYFileUtils.getYYTempDir()).append(File.separator).append("game_relive_share").append(".jpg").toString();
        return reliveSharePath;
    }

    /**
     * 分享复活图
     */
    private void shareReliveImage(@DrawableRes int resId, final int shareTo, final String content, final IShareCallBack shareResult) {

        // Runs on a background thread. If the relive image file already exists, it is shared
        // directly. Otherwise the drawable is decoded, scaled to 80%, saved as JPEG and then
        // shared. If decoding returns null, nothing is shared and shareResult is never called.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (YYFileUtils.isFileExisted(getReliveSharePath())) {
                    ShareData shareData = buildSystemImageShare(getReliveSharePath(), content);
                    shareData(shareTo, shareData, shareResult);
                } else {
                    Bitmap srcBitmap = YYImageUtils.decodeResource(mContext, resId);
                    if (srcBitmap != null) {
                        srcBitmap = scaleBitmap(srcBitmap, 0.8f);
                        String filePath = ViewImage.saveImgToLocal(srcBitmap, "game_relive_share", YYFileUtils.getYYTempDir(), Bitmap.CompressFormat.JPEG);
                        ShareData data = buildSystemImageShare(filePath, content);
                        shareData(shareTo, data, shareResult);
                    }
                }
            }
        });
    }

    /**
     * Static package-level bridges: each passes its arguments unchanged to the private method it
     * names, so other classes in this package can invoke that method through a service instance.
     */
    static String access$1900(GameResultShareService service, boolean isHistoryBestScore, boolean isWeekBestScore) {
        return service.getRecordType(isHistoryBestScore, isWeekBestScore);
    }

    static String access$2100(GameResultShareService service, int currentScore, String newRecord, String pkgName, String nick, long uid, String langCode, boolean isHago) {
        return service.buildShareUrl(currentScore, newRecord, pkgName, nick, uid, langCode, isHago);
    }

    static void access$2200(GameResultShareService service, String text, boolean isRelive, String score, int shareType, IShareCallBack callBack, String imageUrl, String title,
                            GameInfo gameInfo, int scoreType, boolean isHistoryBestScore, boolean isWeekBestScore) {
        service.shareWithContent(text, isRelive, score, shareType, callBack, imageUrl, title, gameInfo, scoreType, isHistoryBestScore, isWeekBestScore);
    }

    static String access$2300(GameResultShareService service, String score, boolean isRelive, String gameId) {
        return service.buildShareContent(score, isRelive, gameId);
    }

    static void access$2400(GameResultShareService service, int shareTo, String url, String shareText, String title, String score, String gameId, IShareCallBack shareResult,
                            int scoreType, boolean isHistoryBestScore, boolean isWeekBestScore, boolean isRelive) {
        service.loadAndShare(shareTo, url, shareText, title, score, gameId, shareResult, scoreType, isHistoryBestScore, isWeekBestScore, isRelive);
    }

    static void access$2500(GameResultShareService service, int resId, int shareTo, String content, IShareCallBack shareResult) {
        service.shareReliveImage(resId, shareTo, content, shareResult);
    }

    static void access$2600(GameResultShareService service, String url, String text, IShareCallBack callBack) {
        service.shareTextLink(url, text, callBack);
    }

    static void access$2700(GameResultShareService service, String platformName, IShareCallBack callBack) {
        service.notifyPlatformUninstalled(platformName, callBack);
    }

    static void access$2800(GameResultShareService service, String title, String url, String text, IShareCallBack callBack) {
        service.shareTitledLink(title, url, text, callBack);
    }

    static String access$3000(GameResultShareService service, boolean isRelive) {
        return service.getShareContentText(isRelive);
    }

    static String access$3400(GameResultShareService service, String defaultText) {
        return service.getTipsText(defaultText);
    }

    static ShareData access$3500(GameResultShareService service, String path, String shareContent) {
        return service.buildSystemImageShare(path, shareContent);
    }

    static void access$3600(GameResultShareService service, int shareTo, ShareData shareData, IShareCallBack shareResult) {
        service.shareData(shareTo, shareData, shareResult);
    }
}
