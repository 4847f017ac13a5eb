/*
 * Times the display of game result views and builds coin text with an inline coin icon.
 * markShowTime records a start point; showResultViews wraps its views and values in a
 * ShowResultTask and runs it so that it starts no earlier than one second after that point, either
 * at once or posted to the main thread for the remaining time.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;

public class GameResultViewHelper {
    /**
     * Stays 0 until markShowTime is called, which makes the computed wait negative so the task
     * runs at once.
     */
    private long lastShowTime = 0;
    public void markShowTime() {
        lastShowTime = System.currentTimeMillis();
    }

    public void showResultViews(SVGAImageView svga, TextView textSilverExp, TextView addSilverExp, TextView doubleSilverExp,
                                View deuceContainer, String coinNum, int coinBaseResId,
                                long experience, final long time) {
        Runnable setTextRunnable = new ShowResultTask(this, svga, textSilverExp, addSilverExp, doubleSilverExp,
                deuceContainer, coinNum, experience, time);
        // Show no earlier than one second after markShowTime()
        long wait = 1000 - (System.currentTimeMillis() - lastShowTime);
        // Example: marked 300 ms ago gives a wait of 700 and a delayed post; marked 1500 ms ago
        // gives -500 and an immediate run.
        if (wait > 0) {
            YYTaskExecutor.postToMainThread(setTextRunnable, wait);
        } else {
            // Runs on the calling thread, so the caller must already be on the UI thread for the
            // view updates.
            setTextRunnable.run();
        }
    }

    final void setCoinText(TextView textView, long coinNum) {
        if (textView != null) {
            // The three placeholder characters are covered by the ImageSpan; for coinNum 50 the
            // text is "IMG 50", the image spans 0 to 3 and the white colour spans 3 to 6.
            String sIcon = "IMG";
            String sNumberStr = " " + coinNum;
            String srcStr = sIcon + sNumberStr;
            SpannableString spannableString = new SpannableString(srcStr);
            Drawable d = ResourceUtils.getDrawable(R.drawable.bg_single_coin);
            // Shown at two thirds of its intrinsic size, for example 60 by 60 becomes 40 by 40.
            d.setBounds(0, 0, (int) (d.getIntrinsicWidth() / 1.5f), (int) (d.getIntrinsicHeight() / 1.5f));
            spannableString.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, sIcon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.white)), sIcon.length(), sIcon.length() + sNumberStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
