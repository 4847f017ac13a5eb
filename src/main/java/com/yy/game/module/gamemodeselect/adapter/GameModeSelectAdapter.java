/*
 * Shows a list of GameModeInfo entries as RecyclerView cards. Each card's tag, guide animation and
 * selected overlay depend on the mode's status and on the adapter's two guide flags. The adapter
 * can only be obtained through builder(), whose setters write straight into the one instance that
 * build() returns. Binding loads the card image, works out a display status, applies the tag and
 * guide, plays a scale-in entrance, and stores the position as the view tag for the shared click
 * listener. Clicks on status 2 or 1 modes go to showTip, and all other statuses go to
 * onModeClicked.
 */
package com.yy.game.module.gamemodeselect.adapter;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.opensource.svgaplayer.hago.SVGAImageView;
import com.opensource.svgaplayer.hago.SVGAVideoEntity;
import com.yy.appbase.ui.widget.NewTagSvgaPlayer;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.utils.FontUtils;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.framework.core.ui.svga.ISvgaLoadCallback;
import com.yy.game.GameResources;
import com.yy.game.R;
import com.yy.hiyo.dyres.api.DyResLoader;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.widget.GameTagView;

import java.util.ArrayList;
import java.util.List;

public class GameModeSelectAdapter extends RecyclerView.Adapter<GameModeSelectAdapter.ModeCardViewHolder> {
    /**
     * Handed to NewTagSvgaPlayer when a card shows the new-mode tag animation.
     */
    private static final DResource resource = GameResources.resource;

    /**
     * Filled only by Builder.setModes, and sized by getItemCount; null entries are skipped by
     * bindCardViewHolder.
     */
    private List<GameModeInfo> modes = new ArrayList<>();
    private ModeClickListener listener;

    /**
     * guideEnabled gates every guide effect; guideAnimEnabled then picks the animated guide
     * (guideType 1) over the new tag (guideType 2).
     */
    private boolean guideEnabled;
    private boolean guideAnimEnabled;
    /**
     * The card whose mode equals this one shows the selected cover; null leaves every card
     * unselected.
     */
    private GameModeInfo selectedMode;

    /**
     * Private, so an adapter can only come from Builder, which starts both guide flags off.
     */
    private GameModeSelectAdapter() {
        guideEnabled = false;
        guideAnimEnabled = false;
    }

    @NonNull
    @Override
    public ModeCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ModeCardViewHolder holder, int position) {
        bindCardViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return modes.size();
    }

    @NonNull
    public ModeCardViewHolder createCardViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mode_select_card, parent, false);
        return new ModeCardViewHolder(item);
    }

    public void bindCardViewHolder(@NonNull ModeCardViewHolder holder, int position) {
        // Ignores positions outside the list so a stale position cannot throw.
        if(position < 0 || position >= getItemCount()) return;
        GameModeInfo info = modes.get(position);
        if(info == null) return;
        holder.bind(position, info);
        holder.bindClick(position, itemClickListener);
        // Uses GameModeInfo.equals, so a different but equal object still counts as selected.
        if(selectedMode != null && selectedMode.equals(info)) {
            holder.setSelectedCover(true);
        } else {
            holder.setSelectedCover(false);
        }
    }

    public static Builder builder() {
        return new Builder();
    }


    static public class Builder {
        private GameModeSelectAdapter adapter;


        private Builder() {
            adapter = new GameModeSelectAdapter();
        }

        public Builder setGuideEnabled(boolean guideEnabled) {
            adapter.guideEnabled = guideEnabled;
            return this;
        }
        public Builder setGuideAnimEnabled(boolean guideAnimEnabled) {
            adapter.guideAnimEnabled = guideAnimEnabled;
            return this;
        }
        /**
         * Clears first, then copies the caller's elements into the adapter's own list; passing
         * null leaves it empty.
         */
        public Builder setModes(List<GameModeInfo> modes) {
            adapter.modes.clear();
            if(modes != null) adapter.modes.addAll(modes);
            return this;
        }

        public Builder setListener(ModeClickListener listener) {
            adapter.listener = listener;
            return this;
        }

        public Builder setSelectedMode(GameModeInfo info) {
            adapter.selectedMode = info;
            return this;
        }

        /**
         * Returns the same adapter on every call, and the setters do not notify the RecyclerView
         * of changes.
         */
        public GameModeSelectAdapter build() {
            return adapter;
        }
    }

    /**
     * An inner class, not static, so binding can read the adapter's guide flags directly.
     */
    public class ModeCardViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView title;
        private TextView playText;
        private View selectedCover;
        private RecycleImageView cardBg;
        private GameTagView tagView;
        private SVGAImageView guideAnim;

        public ModeCardViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            if(itemView == null) return;
            title = itemView.findViewById(R.id.werewolf_title);
            playText = itemView.findViewById(R.id.tv_play);
            selectedCover = itemView.findViewById(R.id.ll_selected_cover);
            cardBg = itemView.findViewById(R.id.card_bg);
            tagView = itemView.findViewById(R.id.game_tag);
            guideAnim = itemView.findViewById(R.id.svga_guide);
            // Fonts are set once per holder, because RecyclerView reuses holders across binds.
            title.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.WenYueXinQingNianTi));
            playText.setTypeface(FontUtils.getTypeFace(FontUtils.FontType.DINMittelschriftAlternate));

        }

        public void bind(int position, GameModeInfo info) {
            if(root == null) return;
            if(info == null) return;
            title.setText(info.getName());
            playText.setText(info.getDesc());
            // Width is the screen width less 30dp, and height is fixed at 130dp. For example, a
            // 1080px screen at density 3 requests a 990x390 thumbnail.
            int envSize = ResolutionUtils.getScreenWidth(cardBg.getContext()) - ResolutionUtils.dip2Px(30);
            int imgWidth = envSize;
            int imgHeight = ResolutionUtils.dip2Px(130);
            ImageLoader.loadImage(cardBg, info.getCardImgUrl() + YYImageUtils.getThumbnailPostfixPx(imgWidth , imgHeight, false));
            // Statuses 0 and 3 are recomputed below, so an incoming 3 is not kept as is. It
            // becomes 3 only when the guide is on, the guide animation is off and guideType is 2;
            // otherwise it becomes 0 and the tag is hidden. Statuses 1, 2 and any other value pass
            // through unchanged.
            int status = info.getStatus();

            //状态: 0 默认, 1 维护, 2 满员, 3 新游
            if(status == 0 || status == 3) {
                if(guideEnabled && !guideAnimEnabled && info.getGuideType() == 2) {
                    status = 3;
                } else {
                    status = 0;
                }
            }
            // The tag and the guide both use the recomputed status, not info.getStatus().
            applyTag(status, info.getTagUrl());
            applyGuide(info.getGuideType(), status);
            // Runs on every bind, so cards also scale in again when recycled during scrolling.
            playEntrance(root);
        }

        private void applyTag(int status, String url) {
            // Size, background, text size and padding are reset on every bind, because the
            // fallback branch below changes size and padding and holders are reused.
            tagView.setSize(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tagView.setBackgroundResource(R.drawable.game_tag_top_right_big);
            tagView.setTextSize(13);
            tagView.setPadding(ResolutionUtils.dip2Px(7), ResolutionUtils.dip2Px(2), ResolutionUtils.dip2Px(4), ResolutionUtils.dip2Px(5));
            if(status == 0) {
                tagView.setVisibility(View.GONE);
            } else if(status == 3) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(R.string.home_game_new_tag);
                tagView.setContentBgColor(ResourceUtils.getColor(R.color.home_game_new_tag));
                // Creates a player tied to the animation stub in this card and switches its
                // new-tag animation on.
                new NewTagSvgaPlayer(itemView, R.id.game_new_tag_anim_stub, resource).updateNewTag(true);
            } else if(status == 2) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setContentBgColor(ResourceUtils.getColor(R.color.home_game_fix_tag));
                tagView.setText(R.string.btn_full);
            }  else if(status == 1) {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(R.string.home_game_fix_tag);
                tagView.setContentBgColor(ResourceUtils.getColor(R.color.home_game_fix_tag));
            }  else {
                // Any status outside 0 to 3 shows an image tag loaded from the url, with no text,
                // a fixed 37x21dp size and zero padding.
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(null);
                //设置大小
                tagView.setSize(ResolutionUtils.dip2Px(37), ResolutionUtils.dip2Px(21));
                tagView.setBgUrl(url);
                tagView.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * The animation shows only when the guide is enabled, the status is neither 1 nor 2,
         * guideAnimEnabled is set and guideType is 1; every other case hides it.
         */
        private void applyGuide(int guideType, int status) {
            //如果游戏 维护 或者 满员，也无需显示
            if(!guideEnabled || status == 2 || status == 1) updateGuideAnim(false);
            else
                if(guideAnimEnabled && guideType == 1) updateGuideAnim(true);
                else updateGuideAnim(false);
        }

        private void updateGuideAnim(boolean show) {
            // Tolerates a layout without the svga_guide view.
            if(guideAnim == null) return;
            if(show) {
                guideAnim.setVisibility(View.VISIBLE);
                // Loads asynchronously; playback starts only in onFinished. On failure the view
                // stays visible but nothing plays.
                DyResLoader.INSTANCE.loadSvga(guideAnim, GameResources.landscapeGuideSvgaUrl, new ISvgaLoadCallback() {
                    @Override
                    public void onFinished(@NonNull SVGAVideoEntity entity) {
                        if(guideAnim == null) return;
                        guideAnim.startAnimation();
                    }

                    @Override
                    public void onFailed(@NonNull Exception e) {

                    }
                });

            } else guideAnim.setVisibility(View.GONE);
        }

        public void bindClick(int position, View.OnClickListener listener) {
            // Stores the position as the view tag so the single shared itemClickListener can find
            // the mode; it is refreshed on each bind.
            root.setTag(position);
            root.setOnClickListener(listener);
            // Returns false so the click listener still fires; the scaling is purely visual
            // feedback.
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            pressScale(v);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            releaseScale(v);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        public void setSelectedCover(boolean isSelected) {
            if(isSelected) {
                selectedCover.setVisibility(View.VISIBLE);
            } else {
                selectedCover.setVisibility(View.GONE);
            }
        }

        //点击缩小动画
        private void pressScale(View root) {
            // Scales around the centre; integer division rounds odd sizes down.
            root.setPivotX(root.getMeasuredWidth() / 2);
            root.setPivotY(root.getMeasuredHeight() / 2);
            // Shrinks the card to 90% over 60ms on both axes.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(root, "scaleX", 1f, 0.9f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(root, "scaleY", 1f, 0.9f);
            scaleX.setDuration(60);
            scaleY.setDuration(60);
            scaleX.start();
            scaleY.start();
        }

        //点击放大动画
        private void releaseScale(View root) {
            root.setPivotX(root.getMeasuredWidth() / 2);
            root.setPivotY(root.getMeasuredHeight() / 2);
            // Starts from the current scale, so a release during the press animation grows from
            // wherever it got to, for example from 0.95 back to 1 over 100ms.
            float xValue = root.getScaleX();
            float yValue = root.getScaleY();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(root, "scaleX", xValue, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(root, "scaleY", yValue, 1f);
            scaleX.setDuration(100);
            scaleY.setDuration(100);
            scaleX.start();
            scaleY.start();
        }

        //入场动画
        private void playEntrance(View v){
            if(v == null) return;
            // Grows the card from zero to full size about its centre over 200ms, slowing with
            // factor 2. As a view Animation it leaves scaleX and scaleY, which the touch animators
            // use, unchanged.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,  Animation.RELATIVE_TO_SELF,0.5f,  Animation.RELATIVE_TO_SELF,0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(new DecelerateInterpolator(2));
            v.startAnimation(scaleAnimation);
        }
    }

    /**
     * One listener shared by all cards. It decides from the raw getStatus(), not the display
     * status, so a recomputed status 3 still counts as clickable.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer pos = (Integer) v.getTag();
            // Rejects a missing or out-of-range tag before indexing modes.
            if(pos == null || pos < 0 || pos >= getItemCount()) return;
            GameModeInfo mode = modes.get(pos);
            if(mode.getStatus() == 2) {
                if(listener != null) listener.showTip(ResourceUtils.getString(R.string.tips_game_full));
            } else if (mode.getStatus() == 1){
                if(listener != null) listener.showTip(ResourceUtils.getString(R.string.game_maintening));
            } else {
                if(listener != null) listener.onModeClicked(pos, mode);
            }
        }
    };

    /**
     * Implemented by the caller to receive either the chosen mode and its position or a message
     * for a full or maintenance mode.
     */
    public interface ModeClickListener {
        void onModeClicked(int pos, GameModeInfo mode);
        void showTip(String tip);
    }

}
