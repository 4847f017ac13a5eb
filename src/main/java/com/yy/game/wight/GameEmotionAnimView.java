/*
 * A frame layout that plays floating emoji animations. addEmotion throttles and queues requests,
 * drainQueueTask plays one queued emoji every 200 ms, and playEmotion adds an image view that
 * fades out while it moves for two seconds. Each animator is tracked in a map so that its end
 * callback removes its view. Detaching clears the attached flag and cancels every running
 * animator, and their end callbacks then remove the views.
 */
package com.yy.game.wight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.EmojiResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Random;
import java.util.Set;

public class GameEmotionAnimView extends YYFrameLayout {

    /**
     * With a single entry, randomOrigin always returns (0, 0).
     */
    private Point[] originPoints = new Point[] {
            new Point(0, 0)
    };
    /**
     * Offsets are translation distances in pixels: every emoji moves 450 px down and between 120
     * px left and 120 px right.
     */
    private Point[] offsetPoints = new Point[] {
            new Point(-120, 450),
            new Point(120, 450),
            new Point(0, 450),
            new Point(-70, 450),
            new Point(70, 450),
            new Point(-50, 450),
            new Point(50, 450)
    };

    /**
     * Static and shared by all instances, these are set once to 80x40 dp, but only in the
     * two-argument constructor, which the one-argument constructor also calls.
     */
    public static int emojiWidth = -1;
    public static int emojiHeight = -1;

    /**
     * Keyed by animator so that onAnimationEnd can find and remove the view it animated.
     */
    private Map<ValueAnimator, ImageView> emotionViews = new HashMap<>(10);

    private boolean attached = false;

    private Random random;

    private Queue<EmotionItem> pendingQueue = new LinkedList<>();

    private long lastEmojiTime = 0 ;

    public GameEmotionAnimView(@NonNull Context context) {
        this(context, null);
    }

    public GameEmotionAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

        if (emojiWidth == -1) {
            emojiWidth = ResolutionUtils.dip2Px(80);
            emojiHeight = ResolutionUtils.dip2Px(40);
        }

    }

    public GameEmotionAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 表情入队,限制队列长度和添加频率,再延迟逐个播放
     */
    public void addEmotion(EmojiBean bean) {
        EmotionItem item = new EmotionItem(bean);
        // With a check of size > 10, up to 11 items can wait in the queue, and newer ones are
        // dropped.
        if(pendingQueue.size()>10){
            return;
        }
        long presentTime = SystemClock.uptimeMillis();

        // lastEmojiTime moves only when an item is accepted: after one is accepted at 1000 ms, a
        // call at 1050 is dropped and a call at 1100 is accepted.
        if(presentTime-lastEmojiTime<100){
            return;
        }
        lastEmojiTime = presentTime;
        pendingQueue.add(item);
        // The drain task is posted only when the queue goes from empty to one item, because a
        // nonempty queue means the task is already scheduled and reposts itself.
        if(pendingQueue.size()==1){
            postDelayed(drainQueueTask,200);
        }

    }

    public void playEmoji(EmojiBean bean) {
        addEmotion(bean);
    }

    public void showEmoji(EmojiBean bean) {
        addEmotion(bean);
    }

    public void playEmotion(EmojiBean bean) {
        // Ids outside the drawable list are dropped; by this point the item has already left the
        // queue.
        if (bean.getId() < 0 || bean.getId() >= EmojiResources.EMOJI_DRAWABLE_IDS.size()) {
            return;
        }

        // While detached, dequeued items are discarded instead of played.
        if (!attached) {
            return;
        }

        if (random == null) {
            random = new Random();
        }

        Point origin = randomOrigin();
        Point offset = randomOffset();
        RecycleImageView iv = createEmotionView();
        iv.setImageDrawable(ResourceUtils.getDrawable(EmojiResources.EMOJI_DRAWABLE_IDS.get(bean.getId())));


        ValueAnimator animator = createAnimator(iv, origin, offset);

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The view is removed on normal completion and also on cancel, since a cancelled
                // Animator also calls onAnimationEnd.
                View view = emotionViews.remove(animation);
                if (view != null) {
                    removeView(view);
                }
            }
        });

        emotionViews.put(animator, iv);

        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

    }

    private RecycleImageView createEmotionView() {
        // With only horizontal gravity, each view sits at the top center, and the animator's
        // translation moves it from there.
        LayoutParams lp = new FrameLayout.LayoutParams(emojiWidth, emojiHeight);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        RecycleImageView iv = new RecycleImageView(getContext());
        addView(iv, lp);

        return iv;
    }

    private ValueAnimator createAnimator(View target, Point origin, Point offset) {
        // Alpha goes from fully visible to invisible over the same 2000 ms as the movement.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder pvX = PropertyValuesHolder.ofFloat("translationX", origin.x, origin.x + offset.x);
        PropertyValuesHolder pvY = PropertyValuesHolder.ofFloat("translationY", origin.y, origin.y + offset.y);

        return ObjectAnimator.ofPropertyValuesHolder(target, alpha, pvX, pvY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is cleared first so that any drain run that follows does not add new views.
        attached = false;

        if (!emotionViews.isEmpty()) {
            MLog.info("GameEmotionAnimView", "onDetachedFromWindow remove emotionItems");
            List<ValueAnimator> ll = new ArrayList<>();
            Set<ValueAnimator> keySet = emotionViews.keySet();
            ll.addAll(keySet);
            // cancel all running animators on a copy, since onAnimationEnd removes them from the map
            for(ValueAnimator animator : ll) {
                animator.cancel();
            }
        }

        super.onDetachedFromWindow();
    }

    private Runnable drainQueueTask = new Runnable() {
        @Override
        public void run() {
            if(pendingQueue.isEmpty()){
                return;
            }
            // Clears any duplicate pending post of this task before it decides whether to post
            // itself again.
            removeCallbacks(this);
            try {
                EmotionItem item = pendingQueue.poll();
                if (item != null) {
                    playEmotion(item.bean);
                }
            }catch (NoSuchElementException e){
                MLog.error("GameEmotionAnimView",e);
            }

            // Keeps playing one item every 200 ms until the queue is empty.
            if(!pendingQueue.isEmpty()){
                postDelayed(this,200);
            }

        }
    };

    private Point randomOrigin() {
        return originPoints[random.nextInt(originPoints.length)];
    }

    private Point randomOffset() {
        return offsetPoints[random.nextInt(offsetPoints.length)];
    }

    private static class EmotionItem {
        EmojiBean bean;
        EmotionItem(EmojiBean bean) {
            this.bean = bean;
        }
    }
}
