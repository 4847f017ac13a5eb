// Stand-in for the host app's popup placement (com.yy.appbase.ui.widget.bubble.RelativePos): per axis 0 = centred on
// the anchor, 1 = before it (left / above), 2 = after it (right / below).
package com.yy.appbase.ui.widget.bubble;

public class RelativePos {
    public static final int CENTER = 0;
    public static final int BEFORE = 1;
    public static final int AFTER = 2;
    private int mHorizontalRelate;
    private int mVerticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        mHorizontalRelate = horizontalRelate;
        mVerticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return mHorizontalRelate;
    }

    public int getVerticalRelate() {
        return mVerticalRelate;
    }

    public void setVerticalRelate(int relate) {
        mVerticalRelate = relate;
    }
}
