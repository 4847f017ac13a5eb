/*
 * An overlay guide view that inflates its layout, loops animations on two tips and two flags, and
 * then removes itself from its parent. The constructor posts startAnimationTask 500 ms later; that
 * task starts all four animators, sets the flag pivots and posts dismissTask 3000 ms after that. A
 * click or dismissTask detaches the view, and onDetachedFromWindow then drops any pending tasks
 * and cancels the animators.
 */
package com.yy.game.gamemodule.simplegame.samescreen.list.costom;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYConstraintLayout;
import com.yy.game.R;

public class SameScreenGuide extends YYConstraintLayout implements View.OnClickListener {
    View topTip;
    View bottomTip;
    private View leftFlag;
    private View rightFlag;

    ValueAnimator topTipAnimator ;
    ValueAnimator bottomTipAnimator;
    ValueAnimator leftFlagAnimator;
    ValueAnimator rightFlagAnimator;

    public Runnable dismissTask;
    public Runnable startAnimationTask;

    public SameScreenGuide(@NonNull Context context) {
        this(context, null);
    }

    public SameScreenGuide(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SameScreenGuide(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.game_view_samescreen_guide,this);
        topTip = findViewById(R.id.samescreen_top_tip);
        bottomTip = findViewById(R.id.samescreen_bottom_tip);
        leftFlag = findViewById(R.id.left_flag);
        rightFlag = findViewById(R.id.right_flag);
        setOnClickListener(this);
        // The top tip is turned upside down so it reads from the opposite edge to the bottom tip.
        topTip.setRotation(180);
        // Each flag swings from 0 to 30 degrees and back every 600 ms without end; the right flag
        // uses -30 to mirror the left one.
        leftFlagAnimator =  ObjectAnimator.ofFloat(leftFlag,"rotation",0f,30f);
        leftFlagAnimator.setRepeatCount(Animation.INFINITE);
        leftFlagAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        leftFlagAnimator.setDuration(600);
        rightFlagAnimator =  ObjectAnimator.ofFloat(rightFlag,"rotation",0f,-30f);
        rightFlagAnimator.setRepeatCount(Animation.INFINITE);
        rightFlagAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rightFlagAnimator.setDuration(600);
        // The tips move 50 px toward each other and back, the top one down and the bottom one up,
        // on a repeating 1000 ms cycle.
        topTipAnimator = ObjectAnimator.ofFloat(topTip,"translationY",0,50,0);
        bottomTipAnimator = ObjectAnimator.ofFloat(bottomTip,"translationY",0,-50,0);
        topTipAnimator.setDuration(1000);
        bottomTipAnimator.setDuration(1000);
        topTipAnimator.setRepeatMode(Animation.REVERSE);
        topTipAnimator.setRepeatCount(Animation.INFINITE);
        bottomTipAnimator.setRepeatMode(Animation.REVERSE);
        bottomTipAnimator.setRepeatCount(Animation.INFINITE);

        dismissTask = new Runnable() {
            @Override
            public void run() {
               removeSelf();
            }
        };
        startAnimationTask = new Runnable() {
            @Override
            public void run() {
                topTipAnimator.start();
                bottomTipAnimator.start();
                // Pivots are set here rather than in initViews because measured sizes are only
                // known after layout. The left flag swings about its bottom-left corner and the
                // right flag about its bottom-right corner.
                leftFlag.setPivotX(0);
                leftFlag.setPivotY(leftFlag.getMeasuredHeight());
                rightFlag.setPivotX(rightFlag.getMeasuredWidth());
                rightFlag.setPivotY(rightFlag.getMeasuredHeight());
                leftFlagAnimator.start();
                rightFlagAnimator.start();
                // With the 500 ms start delay, the guide dismisses itself about 3.5 s after
                // construction unless it is tapped first.
                postDelayed(dismissTask,3000);
            }
        };
        postDelayed(startAnimationTask,500);
    }

    @Override
    public void onClick(View v) {
        removeSelf();
    }

    private void removeSelf(){
        try {
            // Removal goes through the parent, and any exception is logged instead of thrown.
            if(getParent()!=null&& getParent() instanceof  ViewGroup){
                ((ViewGroup) getParent() ).removeView(this);
            }
        } catch (Exception e) {
            MLog.info("SameScreenGuide","removeSelf error %s",e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the posted tasks stops a later run from restarting the animators or removing
        // the view again. Cancelling stops the infinite animators once the view is off screen.
        if(startAnimationTask!=null){
            getHandler().removeCallbacks(startAnimationTask);
            getHandler().removeCallbacks(dismissTask);
            if(topTipAnimator!=null){
                topTipAnimator.cancel();
            }

            if(bottomTipAnimator!=null){
                bottomTipAnimator.cancel();
            }

            if(leftFlagAnimator!=null){
                leftFlagAnimator.cancel();
            }

            if(rightFlagAnimator!=null){
                rightFlagAnimator.cancel();
            }
        }
    }
}
