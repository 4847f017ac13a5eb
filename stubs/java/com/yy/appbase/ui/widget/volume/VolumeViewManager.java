// Stand-in for the host app's in-game volume control (com.yy.appbase.ui.widget.volume.VolumeViewManager): a SeekBar on
// the given layer bound to the music stream volume.
package com.yy.appbase.ui.widget.volume;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public final class VolumeViewManager {
    private static final String TAG = "volume_view";

    public static void showVolumeView(ViewGroup parent, boolean show, int from) {
        if (parent == null) {
            return;
        }
        View old = parent.findViewWithTag(TAG);
        if (!show) {
            if (old != null) {
                parent.removeView(old);
            }
            return;
        }
        if (old != null) {
            return;
        }
        AudioManager am = (AudioManager) parent.getContext().getSystemService(Context.AUDIO_SERVICE);
        SeekBar bar = new SeekBar(parent.getContext());
        bar.setTag(TAG);
        bar.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        bar.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
