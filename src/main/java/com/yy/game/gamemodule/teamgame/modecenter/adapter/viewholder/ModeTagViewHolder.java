/*
 * Base view holder for mode list items that draws a corner tag and an optional guide animation.
 * The constructor looks up the tag view and the guide view once. Subclasses then call
 * updateModeTag with a tag code and a background URL, and updateGuide to show or hide the guide.
 * Both methods return early when the item layout lacks the matching view.
 */
package com.yy.game.gamemodule.teamgame.modecenter.adapter.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.ui.widget.NewTagSvgaPlayer;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeItemData;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.widget.GameTagView;

public abstract class ModeTagViewHolder<T extends ModeItemData> extends BaseViewHolder<T> {

    /**
     * Shared by every holder, and handed to the new-tag player when the tag code is 3.
     */
    private static final DResource modeResource = GameResources.NEW_TAG_SVGA;
    private GameTagView tagView;
    private SVGAImageView guideView;


    protected ModeTagViewHolder(View itemView) {
        super(itemView);
        // Either lookup may return null if the layout lacks the id, so each update method checks
        // its view before using it.
        tagView = itemView.findViewById(R.id.mode_tag);
        guideView = itemView.findViewById(R.id.svga_guide);
    }

    protected void updateModeTag(int tag, String bgUrl) {
        if (tagView == null) {
            return;
        }
        // Size, background, text size and padding are reset on every call because the image branch
        // overrides size and padding, and a reused holder would otherwise keep the 37x21 dp image
        // size.
        tagView.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setBackgroundResource(R.drawable.game_tag_top_right_big);
        tagView.setTextSize(13);
        tagView.setPadding(ResolutionUtils.dip2Px(7f), ResolutionUtils.dip2Px(2f),
            ResolutionUtils.dip2Px(4f), ResolutionUtils.dip2Px(5f));

        // 0: hidden, 3: new, 2: full, 1: fixed, any other value shows the image from bgUrl
        if (tag == 0) {
            tagView.setVisibility(View.GONE);
        } else if (tag == 3) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.home_game_new_tag);
            tagView.setContentBgColor(ResourceUtils.getColor(R.color.mode_tag_new));
            // Besides the text, tag 3 plays the new-tag animation inflated from the stub inside
            // this item view.
            NewTagSvgaPlayer svgaPlayer = new NewTagSvgaPlayer(itemView, R.id.game_new_tag_anim_stub, modeResource);
            svgaPlayer.updateNewTag(true);
        } else if (tag == 2) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setContentBgColor(ResourceUtils.getColor(R.color.mode_tag_fix));
            tagView.setText(R.string.btn_full);
        } else if (tag == 1) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(R.string.home_game_fix_tag);
            tagView.setContentBgColor(ResourceUtils.getColor(R.color.mode_tag_fix));
        } else {
            // Any unlisted code, for example 4, shows a 37x21 dp image loaded from bgUrl with no
            // text and no padding.
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(null);
            tagView.setSize(ResolutionUtils.dip2Px(37f), ResolutionUtils.dip2Px(21f));
            tagView.setBgUrl(bgUrl);
            tagView.setPadding(0, 0, 0, 0);
        }
    }

    protected void updateGuide(boolean visible) {
        if (guideView == null) {
            return;
        }
        if (visible) {
            guideView.setVisibility(View.VISIBLE);
            DyResLoader.INSTANCE.loadSvga(guideView,
                GameResources.MODE_GUIDE_SVGA,
                new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(SVGAVideoEntity svgaVideoEntity) {
                        if (guideView != null) {
                            guideView.startAnimation();
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {

                    }
                });
        } else {
            guideView.setVisibility(View.GONE);
        }
    }

}
