/*
 * Base for an expression bar view. It holds the listener passed at construction and a root layout,
 * and leaves building the view to subclasses through createView.
 */
package com.yy.game.module.gameroom.expressionbar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 表情栏视图的基类
 */
public abstract class ExpressionBarBase {
    /**
     * Set once in the constructor and kept for the object's lifetime, so subclasses can report bar
     * events through it.
     */
    protected final ExpressionBarListener listener;
    protected LinearLayout rootView;

    public ExpressionBarBase(ExpressionBarListener listener) {
        this.listener = listener;
    }

    /**
     * Subclasses build and return the bar's view for the given context.
     */
    public abstract View createView(Context context);
}
