/*
 * Feeds a ViewPager with single-game pages that loop around. With more than one game, getCount
 * reports at least 1000 pages and every pager position maps to a game by modulo;
 * getPositionByGameId returns a start position near 400 so the user can swipe both ways. Page
 * views are recycled: destroyItem moves a view to recycledViews and instantiateItem reuses it.
 * Each view carries an ItemViewHolder in its tag that binds one SingleGameMiddleInfo. activeViews
 * tracks the attached pages, so refreshVisibleItems and onPageSelected can find them by game id
 * and position, and holder callbacks reach the ItemActionListener.
 */
package com.yy.game.gamemodule.simplegame.single.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DecodeFormat;
import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.YYImageUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGameDescriptionItemView;
import com.yy.game.gamemodule.simplegame.single.list.widget.SingleGameMiddleView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 小游戏列表的适配器
 *
 */
public class SingleGameListAdapter extends PagerAdapter {

    private static final String TAG = "SingleGameListAdapter";

    private Context context;

    /**
     * Always a private copy made in setItems; positions are taken modulo its size.
     */
    private List<SingleGameMiddleInfo> items = new ArrayList<>();
    /**
     * Views detached by destroyItem, each with its holder still in the tag, waiting to be popped
     * by instantiateItem.
     */
    private LinkedList<View> recycledViews = new LinkedList<>();
    /**
     * Views currently added to the pager container.
     */
    private List<View> activeViews = new ArrayList<>();
    /**
     * Raw pager position, not reduced by modulo.
     */
    private int selectedPosition;
    private View currentView;//当前页面
    private ItemActionListener listener;

    private int pendingPosition = -1;

    public SingleGameListAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<SingleGameMiddleInfo> items) {
        // Recycled views are dropped, so later pages inflate fresh; attached pages are re-bound
        // below by matching game id.
        this.items = new ArrayList<>();
        recycledViews.clear();
        if (items != null) {
            this.items.addAll(items);
        }

        notifyDataSetChanged();
        refreshVisibleItems();
    }

    @Override
    public int getCount() {
        // Looping count: 3 items give 1000, 1500 items give 1500, while 1 item gives 1 and 0 items
        // give 0, so a single page does not loop.
        return items.size() > 1 ? Math.max(items.size(), 1000) : items.size();
    }

    public void refreshVisibleItems() {
        if (activeViews == null) {
            return;
        }
        if (items == null) {
            return;
        }
        // Matches by gameId, not position; a page whose game is no longer in the list keeps its
        // old data.
        for (View view : activeViews) {
            if (view != null && view.getTag() instanceof ItemViewHolder) {
                ItemViewHolder viewHolder = (ItemViewHolder) view.getTag();
                for (SingleGameMiddleInfo info : items) {
                    if (info != null && !TextUtils.isEmpty(info.gameId) && TextUtils.equals(info.gameId, viewHolder.getGameId())) {
                        viewHolder.bind(info);
                        break;
                    }
                }
            }
        }
    }

    public int getRealPosition(int position) {
        int size = items.size();
        // Example: size 3, position 401 gives 401 % 3 = 2; an empty list gives -1.
        return size == 0 ? -1 : position % size;
    }

    public int getPositionByGameId(String gameId) {
        if (FP.empty(items)) {
            return -1;
        }
        int index = 0;
        if (!TextUtils.isEmpty(gameId)) {
            // An empty or unknown gameId falls back to index 0.
            for (int i = 0; i < items.size(); i++) {
                SingleGameMiddleInfo info = items.get(i);
                if (info != null && !TextUtils.isEmpty(gameId) && TextUtils.equals(gameId, info.gameId)) {
                    index = i;
                    break;
                }
            }
        }
        // Aligns the start to a multiple of the size so the result maps back to index. Example:
        // size 3 gives 400 % 3 = 1, half 399, and 399 + index % 3 = index; size 1 gives 0. With
        // 400 or more items, half is 0.
        int half = items.size() > 1 ? 400 - (400 % items.size()) : 0;
        return half + index;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @Nullable
    public SingleGameMiddleInfo getItemAt(int position) {
        int realPosition = getRealPosition(position);
        return realPosition >= 0 ? items.get(realPosition) : null;
    }

    @Nullable
    public SingleGameMiddleInfo getCurrentItem() {
        // Null when the list is empty.
        int realPosition = getRealPosition(selectedPosition);
        return realPosition >= 0 ? items.get(realPosition) : null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = null;
        ItemViewHolder holder;
        if (recycledViews.size() > 0) {
            view = recycledViews.pop();
        }

        if (view == null) {
            // Inflated without a parent; it is attached by container.addView below.
            view = LayoutInflater.from(context).inflate(R.layout.layout_single_game_list_item, null);
            holder = new ItemViewHolder(view, listener);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        SingleGameMiddleInfo info = getItemAt(position);
        if (info != null) {
            holder.bind(info);
            // The raw position lets onPageSelected tell apart looped pages that show the same
            // game.
            holder.setPosition(position);
        }

        activeViews.add(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // The view keeps its holder and old content; the next bind overwrites them.
        recycledViews.add((View) object);
        activeViews.remove(object);
    }

    /**
     * 设置当前选中页
     *
     */
    public void onPageSelected(int position) {
        selectedPosition = position;
        // Stays null if no attached page matches the selection.
        currentView = null;
        SingleGameMiddleInfo middleInfo = getCurrentItem();
        if (middleInfo != null && !TextUtils.isEmpty(middleInfo.gameId)) {
            for (View view : activeViews) {
                if (view != null) {
                    ItemViewHolder holder = (ItemViewHolder) view.getTag();
                    if (holder != null) {
                        // Both game id and raw position must match, because with looping several
                        // attached pages can show the same game, for example positions 399 and 402
                        // with 3 items.
                        if (TextUtils.equals(holder.getGameId(), middleInfo.gameId) && position == holder.position) {
                            currentView = view;
                            return;
                        }
                    }
                }
            }
        } else {
            MLog.error(TAG, "[onPageSelected] can not find game in: %d", position);
        }
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /**
     * Stored in each page's tag; it also receives the daily-entrance clicks from the record view
     * it inflates.
     */
    private class ItemViewHolder implements View.OnClickListener, SingleGameMiddleView.EntranceClickListener {
        View itemContainer;
        YYTextView gameNameView;

        CircleImageView circleIcon;
        ViewStub descriptionStub;
        ViewStub recordStub;
        YYTextView bestHistoryView;//最佳战绩
        RecycleImageView bgImage;

        SingleGameDescriptionItemView descriptionView;
        SingleGameMiddleView middleView;
        YYImageView lightView;

        String gameId;
        String gameName = "";
        String circleIconUrl = "";
        int position;

        ItemActionListener listener;

        ItemViewHolder(@NotNull View itemView, ItemActionListener listener) {
            this.listener = listener;

            itemContainer = itemView.findViewById(R.id.single_game_item_container);
            gameNameView = itemView.findViewById(R.id.single_game_item_game_name);
            circleIcon = itemView.findViewById(R.id.single_game_item_circle);
            descriptionStub = itemView.findViewById(R.id.single_game_item_stub_game_description);
            recordStub = itemView.findViewById(R.id.single_game_item_stub_record);
            bestHistoryView = itemView.findViewById(R.id.single_game_item_best_history);

            bgImage = itemView.findViewById(R.id.single_game_item_bg);

            lightView = itemView.findViewById(R.id.single_game_item_light);
        }

        void bind(SingleGameMiddleInfo middleInfo) {
            if (middleInfo == null) {
                return;
            }
            MLog.info(TAG, "updateGameInfo middleInfo %s", middleInfo.toString());
            setGameId(middleInfo.gameId);
            setGameName(middleInfo.gameName);
            setCircleIconUrl(middleInfo.circleIconUrl);

            // setBackground needs API 16; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                itemContainer.setBackground(null);
            } else {
                itemContainer.setBackgroundDrawable(null);
            }
            bgImage.setAutoTransforToWebpFlag(false);
            // When bgUrl equals tempBgUrl and a cached bitmap exists, no URL is given and the
            // bitmap is passed as the placeholder. Otherwise the screen-sized URL is loaded over a
            // bgColor placeholder.
            if(StringUtils.equal(middleInfo.bgUrl, middleInfo.tempBgUrl)) {
                Bitmap bitmap = middleInfo.tempBitmap;
                if(null != bitmap) {
                    MLog.info(TAG, "use cache");
                    ImageLoader.Builder builder = ImageLoader.Builder.obtain(bgImage, null);
                    builder.placeholder(new BitmapDrawable(bitmap));
                    builder.load();
                }else{
                    MLog.info(TAG, "not use cache");
                    ImageLoader.Builder builder = ImageLoader.Builder.obtain(bgImage, buildBackgroundUrl(middleInfo.bgUrl));
                    builder.placeholder(new ColorDrawable(middleInfo.bgColor));
                    // Full ARGB_8888 decoding for the full-screen background.
                    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                    builder.load();
                }

            }else{
                ImageLoader.Builder builder = ImageLoader.Builder.obtain(bgImage, buildBackgroundUrl(middleInfo.bgUrl));
                builder.placeholder(new ColorDrawable(middleInfo.bgColor));
                builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
                builder.load();
            }

            gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
            gameNameView.setText(middleInfo.gameName);

            ImageLoader.loadImage(circleIcon, middleInfo.circleIconUrl);
            // A recycled holder may have shown the other mode, so each branch hides the other
            // area. Each ViewStub is inflated at most once per holder and then reused.
            if (!middleInfo.havePlayed) {//没玩过此游戏则显示，游戏说明（一次性载入）

                //若已载入记录区域，收起
                if (middleView != null) {
                    middleView.setVisibility(View.GONE);
                }

                //载入游戏说明组件
                if (descriptionView == null) {
                    descriptionView = (SingleGameDescriptionItemView) descriptionStub.inflate();
                }

                if (descriptionView.getVisibility() == View.GONE) {
                    descriptionView.setVisibility(View.VISIBLE);
                }

                descriptionView.setData(middleInfo.gameName, middleInfo.describeText);
            } else {

                if (descriptionView != null) {
                    descriptionView.setVisibility(View.GONE);
                }

                if (middleView == null) {
                    middleView = (SingleGameMiddleView) recordStub.inflate();
                    middleView.setListener(this);
                }

                if (middleView.getVisibility() == View.GONE) {
                    middleView.setVisibility(View.VISIBLE);
                }

                middleView.setData(middleInfo);
            }
            // A best score of 0 is treated as no record, and the line is hidden.
            if (middleInfo.historyBest != 0) {
                bestHistoryView.setVisibility(View.VISIBLE);
                String text = ResourceUtils.getString(R.string.single_game_middle_page_best_history, String.valueOf(middleInfo.historyBest));

                bestHistoryView.setText(StringUtils.formatWitUSLocal(text));
            } else {
                bestHistoryView.setVisibility(View.GONE);
            }

            // The rotation is replaced on every bind, including for recycled views.
            startLightAnimation();
        }

        void setGameId(String gameId) {
            this.gameId = gameId;
        }

        String getGameId() {
            return gameId;
        }

        void setGameName(String gameName) {
            this.gameName = gameName;
        }

        public void setCircleIconUrl(String circleIconUrl) {
            this.circleIconUrl = circleIconUrl;
        }

        void setPosition(int position) {
            this.position = position;
        }

        private void startLightAnimation() {
            Animation animation = new RotateAnimation(0.0f, 360.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // One full turn every 8 seconds around the view's centre, linear and repeating
            // forever.
            animation.setDuration(8 * 1000);
            animation.setFillAfter(true);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            lightView.setAnimation(animation);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.single_game_item_back) {
                if (listener != null) {
                    listener.onBackClick();
                }
            } else if (id == R.id.single_game_item_share) {
                // The share callback gets the game this holder is bound to now.
                if (listener != null)
                    listener.onShareClick(gameId);
            }
        }

        @Override
        public void onSingleGameDailyEntranceClick() {
            if (listener != null) {
                String gameId = getGameId();
                MLog.info(TAG, "onSingleGameDailyEntranceClick game id %s", gameId);
                // An empty game id does not reach the daily-entrance callback.
                if (!TextUtils.isEmpty(gameId)) {
                    listener.onDailyEntranceClick(gameId);
                }
            }
        }
    }

    private String buildBackgroundUrl(String templateUrl) {
        MLog.info(TAG, "background url is: %s", templateUrl);
        // An empty template gives null, so the image loader gets no URL.
        if (StringUtils.isEmpty(templateUrl))
            return null;

        int screenWidth = ScreenUtils.getInstance().getWidthPixels();
        int screenHeight = ScreenUtils.getInstance().getHeightPixels();

        // Appends a thumbnail size suffix built from the screen's pixel width and height.
        return templateUrl + YYImageUtils.getThumbnailPostfixPx(screenWidth, screenHeight, false);
    }

    /**
     * 事件监听器
     *
     */
    public interface ItemActionListener {
        /**
         * Page actions forwarded from the holders, keyed by the game id the page is bound to.
         */
        void onDailyEntranceClick(String gameId);

        void onBackClick();

        void onShareClick(String gameId);
    }

}
