/*
 * Builds a vertical column with one tappable image per entry of EmojiResources.emojiResIds and
 * reports taps to the listener given at construction. The column is created on the first
 * createView call and stored in rootView, so later calls return it unchanged. Each image is tagged
 * with an EmojiBean whose id is its list position, and its click handler passes that bean to
 * onEmojiClick.
 */
package com.yy.game.module.gameroom.expressionbar;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.EmojiResources;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VerticalExpressionBar extends ExpressionBarBase {

    /**
     * Collects every emoji image added to the column, in list order.
     */
    private List<RecycleImageView> imageViews = new ArrayList<>(4);

    public VerticalExpressionBar(ExpressionBarListener listener) {
        super(listener);
    }

    @NotNull
    @Override
    public View createView(Context context) {

        if (rootView == null) {

            rootView = new YYLinearLayout(context);
            rootView.setOrientation(LinearLayout.VERTICAL);
            rootView.setGravity(Gravity.CENTER_VERTICAL);

            for (int i = 0; i < EmojiResources.emojiResIds.size(); i++) {
                RecycleImageView emojiIv = new RecycleImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResourceUtils.getDimen(R.dimen.game_express_size), ResourceUtils.getDimen(R.dimen.game_express_size));
                // Space goes below each emoji; the entry whose resource first appears at the last
                // index gets no margin, so the column ends flush.
                lp.setMargins(0, 0, 0, ResourceUtils.getDimen(R.dimen.game_express_margin));
                if (EmojiResources.emojiResIds.indexOf(EmojiResources.emojiResIds.get(i)) == EmojiResources.emojiResIds.size() - 1) {
                    lp.setMargins(0, 0, 0, 0);
                }
                emojiIv.setLayoutParams(lp);
                // State list animators became available in API 21, so older devices get emojis
                // without the press animation.
                if (Build.VERSION.SDK_INT >= 21) {
                    emojiIv.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.emojiselector));
                }
                EmojiBean item = EmojiBean.newBuilder().setId(i).build();
                emojiIv.setTag(item);
                MLog.info("HorExpressionBar", item.getId() + ", " + i);
                emojiIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEmojiClick((EmojiBean) v.getTag());
                        }
                    }
                });
                imageViews.add(emojiIv);
                // The image is loaded from the same list entry that drives the loop, so index i
                // ties together the tag, the position and the picture.
                ImageLoader.loadImage(emojiIv, EmojiResources.emojiResIds.get(i));
                rootView.addView(emojiIv);
            }
        }

        return rootView;
    }
}
