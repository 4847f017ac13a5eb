/*
 * Plays the match tips SVGA animation once it loads. On load it registers a playback callback on
 * the owner's svgTips and starts playback. That callback reveals the tips text at frame 30 and,
 * when playback ends, hides the tips container and notifies the presenter. A load failure skips
 * straight to that same ending.
 */
package com.yy.game.module.matchgame.ui;

import android.view.View;

import com.opensource.svgaplayer.hago.SVGACallback;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;

class MatchTipsSvgaLoadCallback implements ISvgaLoadCallback {
    /**
     * Reads and writes MatchTeamView's fields directly, so both classes share this state.
     */
    final MatchTeamView owner;

    MatchTipsSvgaLoadCallback(MatchTeamView owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(SVGAVideoEntity entity) {
        // Registered before startAnimation below, so this run's step and finish events reach it.
        owner.svgTips.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                // Marks the tips done before hiding them and notifying the presenter.
                owner.dismissed = true;
                if (owner.tipsContainer != null) {
                    owner.tipsContainer.setVisibility(View.GONE);
                }
                if (owner.presenter != null) {
                    owner.presenter.onMatchTipsFinished();
                }
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {
                // Reveal the tips text at frame 30 of the svga
                if (i == 30 && owner.tipsTv != null) {
                    owner.tipsTv.setVisibility(View.VISIBLE);
                    owner.playTipsAnimation(owner.tipsTv);
                }
            }
        });
        owner.svgTips.startAnimation();
    }

    @Override
    public void onFailed(Exception e) {
        // Mirrors the playback ending, so the presenter is still notified when the SVGA fails to
        // load.
        owner.dismissed = true;
        if (owner.tipsContainer != null) {
            owner.tipsContainer.setVisibility(View.GONE);
        }
        if (owner.presenter != null) {
            owner.presenter.onMatchTipsFinished();
        }
    }
}
