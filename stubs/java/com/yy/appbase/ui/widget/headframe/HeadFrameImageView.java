// Stand-in for the host app's avatar with head frame (com.yy.appbase.ui.widget.headframe.HeadFrameImageView): a
// CircleImageView avatar with the frame image drawn around it.
package com.yy.appbase.ui.widget.headframe;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;

public class HeadFrameImageView extends FrameLayout {
    private static final float FRAME_SCALE = 1.4f;
    private final CircleImageView mAvatar;
    private final RecycleImageView mFrame;

    public HeadFrameImageView(Context context) {
        this(context, null);
    }

    public HeadFrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAvatar = new CircleImageView(context);
        mFrame = new RecycleImageView(context);
        mFrame.setVisibility(View.GONE);
        addView(mAvatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addView(mFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public CircleImageView getCircleImageView() {
        return mAvatar;
    }

    /** Empty url: no frame. */
    public void setHeadFrame(String url) {
        if (TextUtils.isEmpty(url)) {
            mFrame.setVisibility(View.GONE);
            return;
        }
        mFrame.setVisibility(View.VISIBLE);
        ImageLoader.loadImage(mFrame, url);
    }

    /** Avatar size in px (height <= 0: same as width); the frame is drawn larger around it. */
    public void setFrameWidthAndHeight(int width, int height) {
        int h = height > 0 ? height : width;
        mAvatar.setLayoutParams(new LayoutParams(width, h, Gravity.CENTER));
        mFrame.setLayoutParams(new LayoutParams((int) (width * FRAME_SCALE), (int) (h * FRAME_SCALE), Gravity.CENTER));
    }
}
