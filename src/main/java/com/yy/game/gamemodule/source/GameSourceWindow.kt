/*
 * Window that lists downloaded games under a header with a back button and three sort labels.
 * Every user action goes out through the GameSourceCallback cast from callBacks. The window never
 * sorts anything itself: it shows only the list and sort state the controller pushes in through
 * updateList and updateSort. filterType is shared between those calls and each row's bind, and it
 * decides whether a row's detail line shows the play count or the play date.
 */
package com.yy.game.gamemodule.source

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yy.appbase.ui.widget.image.RoundImageView
import com.yy.base.imageloader.ImageLoader
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYLinearLayout
import com.yy.base.memoryrecycle.views.YYRecyclerView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResolutionUtils
import com.yy.framework.core.ui.DefaultWindow
import com.yy.framework.core.ui.UICallBacks
import com.yy.game.R

/**
 * 已下载游戏页: 三种排序, 每个游戏可删除或进入
 */
class GameSourceWindow(context: Context, callBacks: UICallBacks, name: String) : DefaultWindow(context, callBacks, name) {
    /**
     * The cast throws ClassCastException during construction if callBacks does not implement
     * GameSourceCallback.
     */
    private val callback = callBacks as GameSourceCallback
    /**
     * Backing list for the adapter; updateList replaces its contents wholesale.
     */
    private val items = ArrayList<GameSourceInfo>()
    /**
     * Starts as SIZE, ascending, until the controller calls updateSort.
     */
    private var filterType = SourceFilterType.SIZE
    private var ascending = true
    /**
     * Insertion-ordered, so updateSort visits the labels in header order; keyed by type so the
     * chosen label can be highlighted.
     */
    private val sortViews = LinkedHashMap<SourceFilterType, YYTextView>()
    private val adapter = object : RecyclerView.Adapter<SourceHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SourceHolder(parent.context)

        override fun onBindViewHolder(holder: SourceHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size
    }

    init {
        val root = YYLinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val header = YYLinearLayout(context)
        header.gravity = Gravity.CENTER_VERTICAL
        val back = YYImageView(context)
        back.setImageResource(R.drawable.nav_back_white)
        back.setBackgroundColor(Color.DKGRAY)
        back.setOnClickListener { callback.closeWindow() }
        val size = ResolutionUtils.dip2Px(44f)
        header.addView(back, LinearLayout.LayoutParams(size, size))
        // Each pair links a sort type to its header label; weight 1 on zero width splits the
        // header space equally among the three labels.
        for ((type, label) in listOf(SourceFilterType.SIZE to "Size", SourceFilterType.PLAY_COUNT to "Plays",
                SourceFilterType.LAST_PLAY to "Last played")) {
            val view = text(context, 15f)
            view.text = label
            view.gravity = Gravity.CENTER
            // Passes the window's current ascending flag; the callback decides the new order.
            view.setOnClickListener { callback.setFilter(type, ascending) }
            sortViews[type] = view
            header.addView(view, LinearLayout.LayoutParams(0, size, 1f))
        }
        root.addView(header, LinearLayout.LayoutParams(-1, -2))
        val list = YYRecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        root.addView(list, LinearLayout.LayoutParams(-1, -1))
        // -1 is MATCH_PARENT; the whole layout sits in the window's base layer.
        baseLayer.addView(root, ViewGroup.LayoutParams(-1, -1))
    }

    /**
     * Updates only the header state; the row order comes from updateList.
     */
    fun updateSort(type: SourceFilterType, isAscending: Boolean) {
        filterType = type
        ascending = isAscending
        sortViews.forEach { (t, view) ->
            view.setTextColor(if (t == type) Color.BLACK else Color.GRAY)
            // Strips any earlier arrow and spaces before appending, so repeated calls never stack
            // arrows: "Size ↑" becomes "Size ↓" when set to descending, and becomes plain "Size"
            // when another type is chosen.
            view.text = view.text.toString().trimEnd(' ', '↑', '↓') + if (t == type) (if (isAscending) " ↑" else " ↓") else ""
        }
    }

    /**
     * Leaves the header and ascending as they are. Rows appear in the given order, and all of them
     * are rebound so their detail text follows the new type.
     */
    fun updateList(type: SourceFilterType, list: List<GameSourceInfo>) {
        filterType = type
        items.clear()
        items.addAll(list)
        adapter.notifyDataSetChanged()
    }

    inner class SourceHolder(context: Context) : RecyclerView.ViewHolder(YYLinearLayout(context)) {
        private val icon = RoundImageView(context)
        private val name = text(context, 15f)
        private val detail = text(context, 12f)
        private val delete = text(context, 14f)
        private val enter = text(context, 14f)
        /**
         * Info of the row this holder currently shows; taps before the first bind do nothing.
         */
        private var info: GameSourceInfo? = null

        init {
            val row = itemView as LinearLayout
            row.gravity = Gravity.CENTER_VERTICAL
            val padding = ResolutionUtils.dip2Px(12f)
            row.setPadding(padding, padding, padding, padding)
            row.layoutParams = RecyclerView.LayoutParams(-1, -2)
            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            texts.addView(name)
            texts.addView(detail)
            delete.text = "Delete"
            enter.text = "Open"
            delete.setPadding(padding, 0, padding, 0)
            // Both listeners read info at click time, so a recycled holder acts on its latest row.
            delete.setOnClickListener { info?.let { callback.deleteGame(it) } }
            enter.setOnClickListener { info?.let { callback.enterGame(it) } }
            val iconSize = ResolutionUtils.dip2Px(48f)
            row.addView(icon, LinearLayout.LayoutParams(iconSize, iconSize))
            // The text column takes whatever width is left after the icon and the two buttons,
            // with a 12dp left margin.
            row.addView(texts, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = padding })
            row.addView(delete)
            row.addView(enter)
        }

        fun bind(item: GameSourceInfo) {
            info = item
            ImageLoader.loadImage(icon, item.iconUrl)
            name.text = item.name
            // Prints the size with one decimal and an M, then the play count when sorting by
            // PLAY_COUNT or the play date otherwise: 12.34 with 5 plays gives "12.3M · 5 plays".
            detail.text = String.format("%.1fM · ", item.fileSize) + when (filterType) {
                SourceFilterType.PLAY_COUNT -> "${item.playCount} plays"
                else -> item.playDate
            }
        }
    }

    /**
     * Shared factory for black text views at the given size.
     */
    private fun text(context: Context, size: Float): YYTextView {
        val view = YYTextView(context)
        view.setTextColor(Color.BLACK)
        view.textSize = size
        return view
    }
}
