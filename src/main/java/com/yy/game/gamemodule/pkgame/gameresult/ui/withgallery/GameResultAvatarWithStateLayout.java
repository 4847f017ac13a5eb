/*
 * Vertical, centred pair of a 56 dp square avatar and a text below it. setAvatar loads the image
 * from a URL, and setState writes the result as text.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;

/**
 * 相册结算页的一方: 头像和输赢标记
 */
public class GameResultAvatarWithStateLayout extends YYLinearLayout {
    private final RecycleImageView avatar;
    private final TextView stateTv;

    public GameResultAvatarWithStateLayout(Context context) {
        this(context, null);
    }

    public GameResultAvatarWithStateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = ResolutionUtils.dip2Px(56);
        avatar = new RecycleImageView(context);
        addView(avatar, new LayoutParams(size, size));
        stateTv = new YYTextView(context);
        // Added without layout params, so the vertical LinearLayout's defaults apply: it fills the
        // width and wraps its height.
        addView(stateTv);
    }

    public void setAvatar(String url) {
        ImageLoader.loadImage(avatar, url);
    }

    public void setState(GameResultState state) {
        // The text is the enum constant's declared name, so the label reads WIN, LOSE or TIE
        // untranslated.
        stateTv.setText(state.name());
    }
}
