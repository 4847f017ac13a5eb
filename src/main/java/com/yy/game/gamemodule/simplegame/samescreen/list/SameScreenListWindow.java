/*
 * Shows the same-screen games in a three-column grid under a back button. Items that are
 * downloading get a percent label over them. The adapter reads two parallel structures: the games
 * list and a progress map keyed by list position. setGameList clears both together so the
 * positions stay aligned. The controller supplies the first list in the constructor, gets
 * closeWindow when back is pressed, and gets startGame with the bean id when an item is tapped.
 * Outside callers use updateProgress to change or clear a label.
 */
package com.yy.game.gamemodule.simplegame.samescreen.list;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yy.appbase.ui.widget.image.RoundImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYRecyclerView;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.hiyo.game.base.bean.SameScreenGameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同屏游戏选择页: 游戏宫格, 点击开始(未下载的先下载并显示进度)
 */
public class SameScreenListWindow extends DefaultWindow {
    private static final int SPAN = 3;

    private final SameScreenListController controller;
    private final List<SameScreenGameBean> games = new ArrayList<>();
    /**
     * Keys are adapter positions, not game ids, so the map only fits the current games list. A
     * missing key means no label.
     */
    private final Map<Integer, Float> progress = new HashMap<>();
    private final YYRecyclerView recyclerView;
    private final RecyclerView.Adapter<GameHolder> adapter = new RecyclerView.Adapter<GameHolder>() {
        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            // progress.get returns null for a position with no download, and bind turns null into
            // a hidden label.
            holder.bind(games.get(position), progress.get(position));
        }

        @Override
        public int getItemCount() {
            return games.size();
        }
    };

    public SameScreenListWindow(Context context, SameScreenListController controller) {
        super(context, controller, "SameScreenList");
        this.controller = controller;
        LinearLayout root = new YYLinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The colour string is parsed on every construction.
        root.setBackgroundColor(Color.parseColor("#FF2B2B3F"));
        YYImageView back = new YYImageView(context);
        back.setImageResource(R.drawable.nav_back_white);
        back.setOnClickListener(v -> controller.closeWindow());
        int size = ResolutionUtils.dip2Px(44f);
        root.addView(back, new LinearLayout.LayoutParams(size, size));
        recyclerView = new YYRecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, SPAN));
        recyclerView.setAdapter(adapter);
        root.addView(recyclerView, new LinearLayout.LayoutParams(-1, -1));
        getBaseLayer().addView(root, new ViewGroup.LayoutParams(-1, -1));
        // Runs after the adapter and the recycler view are set up, so the controller's first list
        // shows without any extra call.
        setGameList(controller.getGameBeans());
    }

    public void setGameList(List<SameScreenGameBean> list) {
        // Progress is cleared along with the games so an old percentage cannot land on whichever
        // game now takes that position.
        games.clear();
        progress.clear();
        // A null list leaves the grid empty.
        if (list != null) {
            games.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int index) {
        // Out-of-range indexes are ignored; this includes every index when the list is empty.
        if (index >= 0 && index < games.size()) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * @param value 0~1 的下载进度, 超过 1 表示下载完成
     */
    public void updateProgress(int index, float value) {
        if (index < 0 || index >= games.size()) {
            return;
        }
        // A value of 1.0 or 1.2 removes the entry, which hides the label. A value of 0.37 is
        // stored and later shown as 37%.
        if (value >= 1f) {
            progress.remove(index);
        } else {
            progress.put(index, value);
        }
        // Only this cell is rebound, not the whole grid.
        adapter.notifyItemChanged(index);
    }

    private class GameHolder extends RecyclerView.ViewHolder {
        final RoundImageView icon;
        final YYTextView name;
        final YYTextView progressText;
        /**
         * Holds the bean last bound. The click handler reads it at tap time, so a recycled holder
         * starts the game it shows now.
         */
        SameScreenGameBean bean;

        GameHolder(Context context) {
            super(new YYLinearLayout(context));
            LinearLayout item = (LinearLayout) itemView;
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = ResolutionUtils.dip2Px(8f);
            item.setPadding(padding, padding, padding, padding);
            // -1 by -2 means full cell width and wrapped height.
            item.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            FrameLayout iconFrame = new FrameLayout(context);
            icon = new RoundImageView(context);
            progressText = new YYTextView(context);
            progressText.setTextColor(Color.WHITE);
            progressText.setGravity(Gravity.CENTER);
            // 0x80 alpha gives a half-transparent black that dims the icon under the label.
            progressText.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            int iconSize = ResolutionUtils.dip2Px(80f);
            iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize));
            // The label is the same size as the icon and sits on top of it in the FrameLayout, so
            // it covers the icon as an overlay.
            iconFrame.addView(progressText, new FrameLayout.LayoutParams(iconSize, iconSize));
            name = new YYTextView(context);
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            item.addView(iconFrame, new LinearLayout.LayoutParams(-2, -2));
            item.addView(name, new LinearLayout.LayoutParams(-2, -2));
            item.setOnClickListener(v -> {
                if (bean != null) {
                    controller.startGame(bean.id);
                }
            });
        }

        void bind(SameScreenGameBean game, Float value) {
            bean = game;
            name.setText(game.name);
            ImageLoader.loadImage(icon, game.iconUrl);
            if (value == null) {
                progressText.setVisibility(GONE);
            } else {
                progressText.setVisibility(VISIBLE);
                // The cast truncates, so 0.999 shows as 99%, never 100%.
                progressText.setText((int) (value * 100) + "%");
            }
        }
    }
}
