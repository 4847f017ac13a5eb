// Stand-in for the host app's barrage view (com.yy.appbase.widget.barrage.BarrageShowView): queued items fly from right
// to left, one at a time per lane; pause() holds the queue and the running items.
package com.yy.appbase.widget.barrage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BarrageShowView extends FrameLayout {
    private static final long DURATION = 6000;
    private final LinkedList<Barrage> mQueue = new LinkedList<>();
    private final List<ObjectAnimator> mRunning = new ArrayList<>();
    private boolean[] mLaneBusy = new boolean[1];
    private boolean mPaused;

    public BarrageShowView(Context context) {
        super(context);
    }

    public BarrageShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarrageShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initBarrageView(int lines) {
        clear();
        mLaneBusy = new boolean[Math.max(1, lines)];
    }

    public void addBarrage(Barrage barrage) {
        mQueue.add(barrage);
        next();
    }

    public void start() {
        mPaused = false;
        for (ObjectAnimator a : new ArrayList<>(mRunning)) {
            a.resume();
        }
        next();
    }

    public void pause() {
        mPaused = true;
        for (ObjectAnimator a : mRunning) {
            a.pause();
        }
    }

    public void clear() {
        mQueue.clear();
        for (ObjectAnimator a : new ArrayList<>(mRunning)) {
            a.cancel();
        }
        mRunning.clear();
        removeAllViews();
        mLaneBusy = new boolean[mLaneBusy.length];
    }

    private void next() {
        while (!mPaused && !mQueue.isEmpty()) {
            int lane = -1;
            for (int i = 0; i < mLaneBusy.length; i++) {
                if (!mLaneBusy[i]) {
                    lane = i;
                    break;
                }
            }
            if (lane < 0) {
                return;
            }
            show(mQueue.poll(), lane);
        }
    }

    private void show(Barrage barrage, int lane) {
        float density = getResources().getDisplayMetrics().density;
        int itemHeight = (int) (32 * density);
        LinearLayout item = new LinearLayout(getContext());
        item.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(itemHeight / 2f);
        bg.setColor(barrage.getBgColor() == -1 ? 0x66000000 : barrage.getBgColor());
        item.setBackground(bg);
        ImageView avatar = new ImageView(getContext());
        ImageLoader.loadImage(avatar, barrage.getAvatar());
        item.addView(avatar, new LinearLayout.LayoutParams(itemHeight, itemHeight));
        TextView text = new TextView(getContext());
        text.setText(barrage.getMsg());
        text.setPadding((int) (6 * density), 0, (int) (12 * density), 0);
        item.addView(text);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, itemHeight);
        lp.topMargin = lane * (itemHeight + (int) (8 * density));
        addView(item, lp);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        ObjectAnimator anim = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, getWidth(), -item.getMeasuredWidth());
        anim.setDuration(DURATION);
        mLaneBusy[lane] = true;
        mRunning.add(anim);
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mRunning.remove(anim);
                if (mCancelled) {
                    return;
                }
                removeView(item);
                if (lane < mLaneBusy.length) {
                    mLaneBusy[lane] = false;
                }
                next();
            }
        });
        anim.start();
    }
}
