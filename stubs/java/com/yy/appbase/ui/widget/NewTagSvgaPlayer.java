// Stand-in for the host app's "new" tag SVGA player (com.yy.appbase.ui.widget.NewTagSvgaPlayer): plain, the SVGA
// animation is not available, so the tag animation view stays hidden.
package com.yy.appbase.ui.widget;

import android.view.View;

import com.yy.hiyo.dyres.inner.DResource;

public class NewTagSvgaPlayer {
    private final View mItemView;
    private final int mViewId;

    public NewTagSvgaPlayer(View itemView, int viewId, DResource resource) {
        mItemView = itemView;
        mViewId = viewId;
    }

    public void updateNewTag(boolean show) {
        View v = mItemView.findViewById(mViewId);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }
}
