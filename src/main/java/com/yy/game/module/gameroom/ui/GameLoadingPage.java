/*
 * Shows a game's loading screen: either an SVGA animation, or a game card with icon, name,
 * simulated progress, rotating tips and a delayed close button. A PageListener set by setListener
 * or setPageListener picks the mode in showGameOrLoading and supplies the resource, tips, close
 * delay and close action; without one, the animation plays with a default resource. The progress
 * loop and the close timer run on the main thread, and hideLoading cancels both.
 */
package com.yy.game.module.gameroom.ui;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.ui.widget.image.RoundConerImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYRelativeLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.wight.GameTipsView;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class GameLoadingPage extends YYRelativeLayout {


    SVGAImageView svgView;

    RecycleImageView loadPageImage;

    YYTextView loadingText;

    YYTextView percentText;

    RoundConerImageView gameIcon;

    YYTextView gameName;

    YYRelativeLayout webGameLayout;

    YYRelativeLayout normalLayout;

    ProgressBar progressBar;

    RecycleImageView closeIcon;

    GameTipsView tipsView;

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoadingPageType {

    }

    PageListener listener;

    public GameLoadingPage(Context context) {
        super(context);
        initView(context);
    }

    public void initView(final Context context) {
        View view = inflate(context, R.layout.game_loading_layout, this);
        view.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        svgView = view.findViewById(R.id.svg_back);
        // Forward fill with no clearing keeps the last drawn frame on screen once the animation
        // stops, rather than blanking the view.
        svgView.setFillMode(SVGAImageView.FillMode.Forward);
        svgView.setClearsAfterStop(false);
        MLog.info("GameLoadingPage", "loading game progress bar start");
        loadPageImage = view.findViewById(R.id.game_load_page);
        loadingText = view.findViewById(R.id.tv_loading);
        loadingText.setVisibility(GONE);
        gameIcon = view.findViewById(R.id.gameIcon);
        gameName = view.findViewById(R.id.gameName);
        webGameLayout = view.findViewById(R.id.layoutWebGame);
        percentText = view.findViewById(R.id.tvLoadPercent);
        normalLayout = view.findViewById(R.id.layoutNormal);
        progressBar = view.findViewById(R.id.gameProgress);
        closeIcon = view.findViewById(R.id.iconClose);
        tipsView = view.findViewById(R.id.tipsFlipper);

        closeIcon.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClose();
            }
        });

        // Subclass hook, empty here, called once all child views are bound.
        onViewsBound(view, svgView, loadPageImage, loadingText);
    }

    public void onViewsBound(View view, SVGAImageView svgView, RecycleImageView loadPageImage, YYTextView loadingText){}

    public RecycleImageView getLoadPageImage() {
        return loadPageImage;
    }

    public void stopLoadingAnimation() {
        svgView.stopAnimation(true);
    }

    void showTips(List<String> tips) {
        if (tipsView != null) {
            tipsView.setTips(tips);
            tipsView.startFlipping();
        }
    }

    /**
     * Falls back to GameResources.defaultLoadingResource when there is no listener or the listener
     * returns null.
     */
    private DResource getLoadingResource() {
        DResource resource = listener == null ? null : listener.getResource();
        return resource == null ? GameResources.defaultLoadingResource : resource;
    }

    public void startLoadingAnimation() {
        // Loading is asynchronous: playback starts only when the resource arrives, and a failure
        // is only logged, leaving the view still.
        DyResLoader.INSTANCE.loadSvga(svgView, getLoadingResource(), new ISvgaLoadCallback() {
            @Override
            public void onFinished(SVGAVideoEntity entity) {
                MLog.error("GameLoadingPage", "loading game progress bar success");
                if (svgView != null) {
                    svgView.startAnimation();
                }
            }

            @Override
            public void onFailed(Exception e) {
                MLog.error("GameLoadingPage", "loading game progress bar fail!!!");
            }
        });
    }

    public void showNormalLoading() {
        normalLayout.setVisibility(VISIBLE);
        webGameLayout.setVisibility(GONE);
        closeIcon.setVisibility(GONE);
        startLoadingAnimation();
    }

    public void showGameOrLoading(GameInfo gameInfo) {
        // Loading type 2 selects the game card; any other value, including the default 0, or no
        // listener at all shows the animation.
        if (listener != null && listener.getLoadingType() == 2) {
            this.showGameInfo(gameInfo);
        } else {
            this.showNormalLoading();
        }
    }

    private int progressTick = 1;

    /**
     * Each tick sets the bar and then reschedules itself, forming a once-per-second loop until it
     * is removed from the main thread.
     */
    private Runnable progressTask = () -> {
        advanceProgress();
        progressTick++;
        scheduleProgressTick();
    };

    private void scheduleProgressTick() {
        // Removing the task before posting keeps only one tick pending, so calling showGameInfo
        // again restarts the loop instead of running two.
        YYTaskExecutor.removeRunnableFromMainThread(progressTask);
        YYTaskExecutor.postToMainThread(progressTask, 1000);
    }

    /**
     * Simulated progress that approaches 100 ever more slowly.
     */
    private void advanceProgress() {
        // Computes 200·atan(tick/3.5)/π, truncated: tick 1 gives 17, tick 2 gives 33, tick 7 gives
        // 70 and tick 35 gives 93. Since atan stays below π/2, the value never reaches 100.
        long l = (int) ((Math.atan((double) progressTick / 3.5) / Math.PI) * 2d * 100);
        setProgress(l);
    }

    public void showGameInfo(GameInfo gameInfo) {
        normalLayout.setVisibility(GONE);
        webGameLayout.setVisibility(VISIBLE);
        DyResLoader.INSTANCE.loadImage(loadPageImage, GameResources.loadPageResource);
        ImageLoader.loadImage(gameIcon, gameInfo.getIconUrl());
        gameName.setText(gameInfo.getGname());
        // Restarts the simulated progress; the first update arrives one second later and shows 17.
        progressTick = 1;
        scheduleProgressTick();
        if (listener != null) {
            // getTips must not return null, since isEmpty is called on it directly; the default
            // returns an empty list.
            if(!listener.getTips().isEmpty()) {
                showTips(listener.getTips());
            }
        }

        if (listener != null) {
            long delayShowClose = listener.getAutoHideDelay();
            // A delay of zero or less, such as the default -1, never shows the close button
            // automatically.
            if (delayShowClose > 0) {
                YYTaskExecutor.postToMainThread(closeTask, delayShowClose);
            }
        }
    }

    private Runnable closeTask = () -> setCloseVisible(true);

    void hideLoading() {
        // Both pending tasks are cancelled and the tips stop flipping before the page hides, so no
        // timer keeps changing a page that is gone.
        YYTaskExecutor.removeRunnableFromMainThread(progressTask);
        YYTaskExecutor.removeRunnableFromMainThread(closeTask);
        if (tipsView != null) {
            tipsView.stopFlipping();
        }
        setVisibility(GONE);
    }


    public void setProgress(long progress) {
        progressBar.setProgress((int) progress);
        percentText.setText(String.format(ResourceUtils.getString(R.string.game_percent), String.valueOf(progress)));
    }

    public void setCloseVisible(boolean isShow) {
        if (isShow) {
            closeIcon.setVisibility(VISIBLE);
        } else {
            closeIcon.setVisibility(GONE);
        }
    }


    /**
     * Each outward method defaults to a second one (getResource to getLoadingResource,
     * getLoadingType to getLoadType, onClose to onExit, getAutoHideDelay to getExitDelay, getTips
     * to getLoadingTips), so either name may be overridden. Left untouched, they give no resource,
     * type 0, delay -1 and no tips.
     */
    public interface PageListener {

        @Nullable
        default DResource getResource() { return getLoadingResource(); }

        default int getLoadingType() { return getLoadType(); }

        default void onClose() { onExit(); }

        default long getAutoHideDelay() {
            return getExitDelay();
        }

        default List<String> getTips() {
            return getLoadingTips();
        }

        default DResource getLoadingResource() { return null; }

        default int getLoadType() { return 0; }

        default void onExit() {}

        default long getExitDelay() { return -1; }

        default List<String> getLoadingTips() { return new ArrayList<>(); }

    }

    public void setPageListener(PageListener listener) {
        setListener(listener);
    }

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the progress loop once the page leaves the window, so the main thread no longer
        // runs ticks for it.
        if (progressTask != null) {
            YYTaskExecutor.removeRunnableFromMainThread(progressTask);
        }
    }
}
