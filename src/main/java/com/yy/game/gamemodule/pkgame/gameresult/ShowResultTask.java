/*
 * Runnable that carries the result views and values captured by GameResultViewHelper and shows
 * them when run. It does nothing unless all five views are present; with a non-negative experience
 * it makes the SVGA view visible, loads and starts the result animation, and posts the text step
 * one second later, otherwise it runs the text step at once. The text step is a ShowResultTextTask
 * built from this task.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.hiyo.dyres.api.DyResLoader;

class ShowResultTask implements Runnable {
    final SVGAImageView svgaView;
    final TextView textSilverExp;
    final TextView addSilverExp;
    final TextView doubleSilverExp;
    final View deuceContainer;
    final String coinNum;
    final long experience;
    final long time;
    final GameResultViewHelper helper;

    ShowResultTask(GameResultViewHelper helper, SVGAImageView svgaView, TextView textSilverExp, TextView addSilverExp,
                   TextView doubleSilverExp, View deuceContainer, String coinNum, long experience, long time) {
        this.helper = helper;
        this.svgaView = svgaView;
        this.textSilverExp = textSilverExp;
        this.addSilverExp = addSilverExp;
        this.doubleSilverExp = doubleSilverExp;
        this.deuceContainer = deuceContainer;
        this.coinNum = coinNum;
        this.experience = experience;
        this.time = time;
    }

    @Override
    public void run() {
        // A single missing view cancels everything, including the text.
        if (svgaView == null
                || textSilverExp == null
                || addSilverExp == null
                || doubleSilverExp == null
                || deuceContainer == null) {
            return;
        }
        Runnable action = new ShowResultTextTask(this);
        // Zero experience also plays the animation; only negative values skip it.
        if (experience >= 0) {
            svgaView.setVisibility(View.VISIBLE);
            DyResLoader.INSTANCE.loadSvga(svgaView, GameResources.GAME_RESULT_SVGA, new ISvgaLoadCallback() {
                @Override
                public void onFinished(@org.jetbrains.annotations.Nullable SVGAVideoEntity svgaVideoEntity) {
                    // The animation starts only after loading finishes; on failure the view stays
                    // visible but does not animate.
                    if (svgaView != null) {
                        svgaView.startAnimation();
                    }
                }

                @Override
                public void onFailed(@org.jetbrains.annotations.Nullable Exception e) {
                }
            });
            // The text step is posted one second later regardless of whether the animation has
            // loaded.
            YYTaskExecutor.postToMainThread(action, 1000L);
        } else {
            // Runs on the current thread with no animation and no delay.
            action.run();
        }
    }
}
