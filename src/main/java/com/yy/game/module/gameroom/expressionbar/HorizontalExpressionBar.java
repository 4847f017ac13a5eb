/*
 * Builds a horizontal row with one tappable image per entry of EmojiResources.emojiResIds and
 * reports taps to the listener given at construction. The row is built on the first createView
 * call and kept in container, so later calls return the same view even when given another Context.
 * Each image carries an EmojiBean whose id is its position in the list, and its click handler
 * reads that tag back and passes it to onEmojiClick.
 */
package com.yy.game.module.gameroom.expressionbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.utils.LanguageUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.game.bean.EmojiBean;
import com.yy.game.bean.EmojiResources;

import org.jetbrains.annotations.NotNull;

public class HorizontalExpressionBar extends ExpressionBarBase {
    private LinearLayout container;

    public HorizontalExpressionBar(ExpressionBarListener listener) {
        super(listener);
    }


    @NotNull
    @SuppressLint("LoopUsage")
    @Override
    public View createView(Context context) {
        if (container == null) {
            container = new YYLinearLayout(context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            container.setGravity(Gravity.CENTER);

            // Each emoji is sized by game_express_size and spaced by game_express_margin on its
            // trailing side: the left in right-to-left layouts and the right otherwise.
            for (int i = 0; i < EmojiResources.emojiResIds.size(); i++) {
                RecycleImageView emojiIv = new RecycleImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResourceUtils.getDimen(R.dimen.game_express_size), ResourceUtils.getDimen(R.dimen.game_express_size));
                if (LanguageUtils.isRtl()) {
                    lp.setMargins(ResourceUtils.getDimen(R.dimen.game_express_margin), 0, 0, 0);
                } else {
                    lp.setMargins(0, 0, ResourceUtils.getDimen(R.dimen.game_express_margin), 0);
                }
                // When the first index of this entry's resource is the list's last index, the
                // margins are cleared so the row ends without a gap.
                if (EmojiResources.emojiResIds.indexOf(EmojiResources.emojiResIds.get(i)) == EmojiResources.emojiResIds.size() - 1) {
                    lp.setMargins(0, 0, 0, 0);
                }
                emojiIv.setLayoutParams(lp);
                EmojiBean item = EmojiBean.newBuilder().setId(i).build();
                emojiIv.setTag(item);
                MLog.info("VerExpressionBar", item.getId() + ", " + i);
                // State list animators exist from API 21; if the emojiselector resource is
                // missing, the error is logged and the emoji stays without a press animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        emojiIv.setStateListAnimator(ResourceUtils.getStateListAnimator(R.animator.emojiselector));
                    } catch (Resources.NotFoundException e) {
                        MLog.error("VerExpressionBar", e);
                    }
                }
                emojiIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onEmojiClick((EmojiBean) v.getTag());
                        }
                    }
                });
                ImageLoader.loadImage(emojiIv, EmojiResources.emojiResIds.get(i));
                container.addView(emojiIv);
            }
        }

        return container;
    }
}
