/*
 * Shows single games as pages of a ViewPager, with a row of round game icons as page indicators,
 * an animated item view and a barrage view. updateGameList rebuilds the icons and the adapter's
 * items and moves to the requested game. Page callbacks then drive the animation progress, enlarge
 * the current game's icon, tell the select listener and report the choice. Adapter positions are
 * mapped to list indices with getRealPosition, and indicator indices use those mapped values. Item
 * actions from the adapter are passed on to the action callback, and barrage calls to the barrage
 * view, when those are set.
 */
package com.yy.game.gamemodule.simplegame.single.list.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.appbase.widget.barrage.Barrage;
import com.yy.appbase.widget.barrage.BarrageShowView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYFrameLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.simplegame.SimpleGameReporter;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListAdapter;
import com.yy.game.gamemodule.simplegame.single.list.callback.SingleGameActionCallback;
import com.yy.game.gamemodule.simplegame.single.list.data.SingleGameMiddleInfo;
import com.yy.hiyo.game.base.SingleGameExtInfo;

import java.util.List;

public class SingleGameListView extends YYFrameLayout implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SingleGameListAdapter.ItemActionListener {
    private CustomViewPager viewPager;
    private BarrageShowView barrageView;
    private SingleGameListAdapter pagerAdapter;
    private SingleGameListView.SingleGameSelectListener selectListener;
    /**
     * True until the first onPageSelected, which binds and starts the item animation.
     */
    private boolean firstSelection;
    private SingleGameActionCallback callback;
    private LinearLayout indicatorContainer;
    private CircleImageView[] indicators;
    private boolean barrageActive = false;
    private String currentGameId;
    /**
     * Mapped index of the selected page; previousPosition keeps the one before it, so the old icon
     * can be shrunk.
     */
    private int currentPosition;
    private int previousPosition;
    private SingleGameItemAnimView itemAnimView;
    private YYTextView tipView;

    public SingleGameListView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SingleGameListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleGameListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initialize();
    }

    private void initialize() {
        // Inflation and bindViews must come before the adapter and listeners are set up, since
        // those use the views found here.
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_single_game_list_new, this);
        this.setClipChildren(false);
        this.bindViews();
        this.pagerAdapter = new SingleGameListAdapter(this.getContext(), this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Keeps two pages on each side of the current one built.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.addOnPageChangeListener(this);
        // Touches anywhere on this layout are forwarded to the pager, so a swipe outside its
        // bounds still pages.
        this.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                return SingleGameListView.this.viewPager.onTouchEvent(event);
            }
        });
        this.firstSelection = true;
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    /**
     * Ignores null or empty input; otherwise it removes the previous icons from the container and
     * creates one per game. Each icon is 13 dp square and 10 dp from the one before (also set as
     * start margin from API 17), and is mirrored by the locale rotation resource. It is loaded
     * from circleIconUrl or a default avatar and tagged with the gameId that onClick reads.
     */
    private void showIndicators(List<SingleGameMiddleInfo> infos) {
        if (infos != null && !infos.isEmpty()) {
            if (this.indicators != null && this.indicators.length > 0 && this.indicatorContainer != null) {
                CircleImageView[] oldIndicators = this.indicators;
                int oldCount = oldIndicators.length;

                for (int index = 0; index < oldCount; ++index) {
                    CircleImageView view = oldIndicators[index];
                    if (view != null) {
                        this.indicatorContainer.removeView(view);
                    }
                }
            }

            int count = infos.size();
            MLog.info("SingleGameListView", "game list size %s", new Object[]{count});
            String label = "";
            this.indicators = new CircleImageView[count];
            // Fetched once and applied as the starting border of every new icon.
            int unselectedColor = ResourceUtils.getColor(R.color.single_game_list_indicator_unselected_color);

            for (int index = 0; index < count; ++index) {
                this.indicators[index] = new CircleImageView(this.getContext());
                this.indicators[index].setRotationY((float) this.getResources().getInteger(R.integer.locale_rotate_icon));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ResolutionUtils.dip2Px(13.0F), ResolutionUtils.dip2Px(13.0F));
                if (index != 0) {
                    params.leftMargin = ResolutionUtils.dip2Px(10.0F);
                    if (Build.VERSION.SDK_INT >= 17) {
                        params.setMarginStart(params.leftMargin);
                    }
                }

                this.indicatorContainer.addView(this.indicators[index], params);
                String iconUrl = infos.get(index).circleIconUrl;
                if (TextUtils.isEmpty(iconUrl)) {
                    ImageLoader.loadImage(this.indicators[index], R.drawable.icon_avatar_default_male);
                } else {
                    ImageLoader.loadImage(this.indicators[index], iconUrl);
                }

                this.indicators[index].setBorderColor(unselectedColor);
                this.indicators[index].setBorderWidth(4);
                this.indicators[index].setTag(infos.get(index).gameId);
                this.indicators[index].setOnClickListener(this);
                this.barrageActive = true;
            }

        }
    }

    public void setCallback(SingleGameActionCallback callback) {
        this.callback = callback;
    }

    private void bindViews() {
        this.viewPager = (CustomViewPager) this.findViewById(R.id.vp_single_game);
        this.itemAnimView = (SingleGameItemAnimView) this.findViewById(R.id.single_game_item_anim);
        this.barrageView = (BarrageShowView) this.findViewById(R.id.single_game_barrage_view);
        this.indicatorContainer = (LinearLayout) this.findViewById(R.id.indicator_container);
    }

    /**
     * Captures the shown item before setItems, so the later check can tell whether the requested
     * game is already on screen. The pager jumps and the select listener is told only when the
     * game differs from the shown one and the adapter finds it.
     */
    public void updateGameList(List<SingleGameMiddleInfo> infos, String gameId) {
        if (!FP.empty(infos)) {
            this.showIndicators(infos);
            int currentItem = this.viewPager.getCurrentItem();
            SingleGameMiddleInfo currentInfo = this.pagerAdapter.getItemAt(currentItem);
            this.pagerAdapter.setItems(infos);
            int position = this.pagerAdapter.getPositionByGameId(gameId);
            if (position > 0) {
                this.highlightIndicator(this.pagerAdapter.getRealPosition(position));
            }

            if ((currentInfo == null || gameId == null || !gameId.equals(currentInfo.gameId)) && position >= 0) {
                this.viewPager.setCurrentItem(position);
                if (this.selectListener != null) {
                    this.selectListener.onGameSelected(this.pagerAdapter.getCurrentItem());
                }
            }

        }
    }

    /**
     * Does nothing for an empty id or one the adapter cannot place.
     */
    public void selectGame(String gameId) {
        if (!TextUtils.isEmpty(gameId)) {
            int position = this.pagerAdapter.getPositionByGameId(gameId);
            if (position >= 0) {
                this.viewPager.setCurrentItem(position);
            }

        }
    }

    /**
     * Example: at position 2 with offset 0.95 the animation is bound to page 3 with progress 0.05,
     * and with offset 0.05 it is bound to page 2 with progress 0.05. Offsets between those only
     * update the progress of the page already bound.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // close to either page edge the animation is rebound to the nearer page
        int nearStart = positionOffset >= 0.0F && positionOffset <= 0.1 ? 1 : 0;
        if (nearStart == 0 && !(positionOffset >= 0.9 && positionOffset <= 1.0F)) {
            this.itemAnimView.updateProgress(positionOffset);
        } else {
            boolean atStart = nearStart != 0;
            position = atStart ? position : position + 1;
            this.updateItemAnim(position);
            positionOffset = atStart ? positionOffset : 1.0F - positionOffset;
            this.itemAnimView.updateProgress(positionOffset);
        }

    }

    /**
     * The tip and its pending removal are dropped only when the mapped index actually changes.
     * previousPosition must be stored before currentPosition is overwritten, since scaleIndicator
     * needs both.
     */
    public void onPageSelected(int position) {
        if (this.currentPosition != this.pagerAdapter.getRealPosition(position)) {
            this.removeTip();
            YYTaskExecutor.removeRunnableFromMainThread(this.removeTipTask);
        }

        if (this.selectListener != null) {
            this.selectListener.onGameSelected(this.pagerAdapter.getItemAt(position));
        }

        this.pagerAdapter.onPageSelected(position);
        this.previousPosition = this.currentPosition;
        this.currentPosition = this.pagerAdapter.getRealPosition(position);
        MLog.info("SingleGameListView", "onPageSelected current real position: %s,selected position: %s", new Object[]{this.currentPosition, position});
        SingleGameMiddleInfo info = this.pagerAdapter.getCurrentItem();
        if (info != null) {
            this.currentGameId = info.gameId;
        }

        MLog.info("SingleGameListView", "onPageSelected current gameId: %s", new Object[]{this.currentGameId});
        this.scaleIndicator(this.currentPosition, this.previousPosition);
        if (this.firstSelection) {
            this.firstSelection = false;
            this.updateItemAnim(position);
            this.itemAnimView.startAnim();
        }

        // Every page selection is reported with the current game's id, the first one included.
        if (this.pagerAdapter != null && this.pagerAdapter.getCurrentItem() != null) {
            SimpleGameReporter.reportGameSelected(this.pagerAdapter.getCurrentItem().gameId);
        }

    }

    /**
     * Rebinds only when the position changes, and falls back to an empty SingleGameExtInfo when
     * the item or its extras are missing.
     */
    private void updateItemAnim(int position) {
        if (this.itemAnimView.getBoundPosition() != position) {
            SingleGameMiddleInfo info = this.pagerAdapter.getItemAt(position);
            SingleGameExtInfo extInfo = info == null ? null : info.extInfo;
            if (extInfo == null) {
                extInfo = new SingleGameExtInfo();
            }

            this.itemAnimView.bindData(position, extInfo);
        }

    }

    /**
     * Returns without change when either index lies outside the icon array. When both are 0, as on
     * the first selection, the same icon is reset and then enlarged, so it ends with the selected
     * border.
     */
    private void scaleIndicator(int current, int previous) {
        MLog.info("SingleGameListView", "scaleIndicator currentPosition: %s , previousPosition: %s", new Object[]{current, previous});
        if (current != previous || current == 0) {
            if (this.indicators == null || this.indicators.length <= 0 || this.indicators.length <= current || this.indicators.length <= previous) {
                return;
            }

            if (this.indicators[previous] != null) {
                ViewCompat.animate(this.indicators[previous]).scaleX(1.0F).scaleY(1.0F).setInterpolator(new AccelerateInterpolator()).setDuration(300L).start();
                this.indicators[previous].setBorderColor(ResourceUtils.getColor(R.color.single_game_list_indicator_unselected_color));
            }

            if (this.indicators[current] != null) {
                ViewCompat.animate(this.indicators[current]).scaleX(1.5F).scaleY(1.5F).setInterpolator(new AccelerateInterpolator()).setDuration(300L).start();
                this.indicators[current].setBorderColor(ResourceUtils.getColor(R.color.single_game_list_indicator_selected_color));
            }

        }
    }

    /**
     * Enlarges one icon without shrinking the others; negative or out-of-range indices are
     * ignored.
     */
    private void highlightIndicator(int index) {
        if (index < 0) {
            return;
        }
        if (this.indicators == null || this.indicators.length <= 0 || this.indicators.length <= index) {
            return;
        }

        if (this.indicators[index] != null) {
            ViewCompat.animate(this.indicators[index]).scaleX(1.5F).scaleY(1.5F).setInterpolator(new AccelerateInterpolator()).setDuration(300L).start();
            this.indicators[index].setBorderColor(ResourceUtils.getColor(R.color.single_game_list_indicator_selected_color));
        }
    }

    /**
     * State 0 is the pager's idle state, so the item animation runs only while no scroll is in
     * progress; every state is also passed to the adapter.
     */
    public void onPageScrollStateChanged(int state) {
        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("SingleGameListView", "[onPageScrollStateChanged] state: %d", new Object[]{state});
        }

        if (state == 0) {
            this.itemAnimView.startAnim();
        } else {
            this.itemAnimView.stopAnim();
        }

        this.pagerAdapter.setPendingPosition(state);
    }

    public void setOnSelectListener(SingleGameListView.SingleGameSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Each of the three adapter actions is forwarded only when an action callback has been set.
     */
    @Override
    public void onDailyEntranceClick(String gameId) {
        if (this.callback != null) {
            this.callback.onDailyEntranceClick(gameId);
        }

    }

    @Override
    public void onBackClick() {
        if (this.callback != null) {
            this.callback.onBackClick();
        }

    }

    @Override
    public void onShareClick(String gameId) {
        if (this.callback != null) {
            this.callback.onShareClick(gameId);
        }

        this.removeTip();
    }

    @Override
    public void onClick(View view) {
        // Indicator icons register this listener in showIndicators with their gameId as tag;
        // tapping the current game's icon does nothing.
        String tag = (String) view.getTag();
        if (!TextUtils.isEmpty(tag) && !tag.equals(this.currentGameId)) {
            this.selectGame(tag);
        }

    }

    /**
     * Each barrage method does nothing when the layout has no barrage view.
     */
    public void initBarrage(int count) {
        if (this.barrageView != null) {
            this.barrageView.initBarrageView(count);
        }

    }

    public void addBarrage(String avatar, String msg, int bgColor) {
        if (this.barrageView != null) {
            this.barrageView.addBarrage(Barrage.builder().avatar(avatar).msg(msg).bgColor(bgColor).build());
        }

    }

    public void clearBarrage() {
        if (this.barrageView != null) {
            this.barrageView.clear();
            // Reset here and set again whenever showIndicators builds icons.
            this.barrageActive = false;
        }

    }

    public void startBarrage() {
        if (this.barrageView != null) {
            this.barrageView.start();
        }

    }

    public void pauseBarrage() {
        if (this.barrageView != null) {
            this.barrageView.pause();
        }

    }

    public void removeTip() {
        if (this.tipView != null) {
            this.removeView(this.tipView);
            this.tipView = null;
        }

    }

    /**
     * Kept as one instance because onPageSelected removes this exact runnable from the main thread
     * queue.
     */
    private Runnable removeTipTask = new Runnable() {
        @Override
        public void run() {
            SingleGameListView.this.removeTip();
        }
    };

    public void setPagingEnabled(boolean enabled) {
        this.viewPager.setPagingEnabled(enabled);
    }

    /**
     * Called from updateGameList and onPageSelected with the adapter's item for the newly shown
     * page.
     */
    public interface SingleGameSelectListener {
        void onGameSelected(SingleGameMiddleInfo info);
    }

}
