/*
 * Insets for the four screen edges, each 0 until set. The setters take values as given, with no
 * check for negatives.
 */
package com.yy.game.bean;

/**
 * 屏幕安全区 (刘海) 的四边留白, 像素
 */
public class ScreenSafeBean {
    private int top;
    private int left;
    private int bottom;
    private int right;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
