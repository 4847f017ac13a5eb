/*
 * Builds the exit dialog that shows recommended games and channels in a horizontal list, with
 * close and quit buttons. Its style comes from the first ChannelInfo in the list plus two
 * experiments: a gift-supporting channel with the new test in group B gives the new style, and a
 * non-gift channel with the old test in group B gives the old style. Anything else uses the plain
 * layout. init sets up the window and views, then fills titles, animation and list, counts the
 * show, and reveals the first two holders after a delay; dismissing releases them.
 */
package com.yy.game.gamerecom.ui.v2

import android.app.Dialog
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.hago.SVGAImageView
import com.yy.appbase.abtest.newab.NAB
import com.yy.appbase.abtest.newab.NewABDefine
import com.yy.appbase.unifyconfig.BssCode
import com.yy.appbase.unifyconfig.UnifyConfig
import com.yy.appbase.unifyconfig.config.CommonConfig
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYRecyclerView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.ui.dialog.frame.BaseDialog
import com.yy.framework.core.ui.dialog.frame.DialogId
import com.yy.framework.core.ui.svga.YYSvgaImageView
import com.yy.game.DR
import com.yy.game.R
import com.yy.game.gamerecom.GameClickCallback
import com.yy.game.gamerecom.RecommendCountStore
import com.yy.game.gamerecom.GameRecomReport
import com.yy.game.gamerecom.bean.ChannelInfo
import com.yy.game.gamerecom.bean.GameItem
import com.yy.game.gamerecom.bean.RecomItem
import com.yy.game.gamerecom.ui.v2.viewholder.BaseRecommendViewHolder
import com.yy.game.gamerecom.ui.v2.viewholder.RecommendChannelViewHolder
import com.yy.game.gamerecom.ui.v2.viewholder.RecommendGameViewHolder
import com.yy.hiyo.dyres.api.DyResLoader
import com.yy.hiyo.game.base.bean.IGameDialogCallback
import me.drakeet.multitype.MultiTypeAdapter

class RecommendGameExitDialog(
    val gameDialogCallback: IGameDialogCallback?,
    private val recommendGameList: List<RecomItem>,
    private val clickGameCallback: GameClickCallback
) : BaseDialog {
    /**
     * Holders for adapter positions 0 and 1, captured by updateViewHolders and released and
     * cleared on dismiss.
     */
    private var firstViewHolder: BaseRecommendViewHolder<RecomItem>? = null
    private var secondViewHolder: BaseRecommendViewHolder<RecomItem>? = null
    /**
     * These lateinit views are read in initView right after bindView(), so they must be set by
     * then or access throws.
     */
    internal lateinit var btnCloseDialog: YYImageView
    internal lateinit var btnQuitGame: YYTextView
    internal lateinit var recommendListView: YYRecyclerView
    internal var svgaFloat: YYSvgaImageView? = null
    internal lateinit var mContext: Context
    internal val context: Context get() = mContext

    override fun init(dialog1: Dialog?) {
        dialog1?.apply {
            createView()
        }
    }

    private fun Dialog.createView() {
        // Inside this Dialog extension, context resolves to the Dialog's own context, not this
        // class's property, which would read the still unset mContext.
        mContext = context

        // 绑定布局中的控件
        val bindView = RecommendGameExitDialogViewBinder(this, this@RecommendGameExitDialog, this)

        // initView must run before initData: setContentView has to place the layout before
        // findViewById, and the list view must be bound before it gets its adapter.
        fun initView() {
            window?.setDimAmount(0.85f)
            this.setContentView(layoutRes)
            bindView()
            btnCloseDialog.setOnClickListener {
                dismiss()
                gameDialogCallback?.onCloseClick()
            }
            btnQuitGame.setOnClickListener {
                dismiss()
                gameDialogCallback?.onQuitGameClick()
            }
            // Every dismissal, including those from both buttons, releases the revealed holders
            // and stops the float animation.
            setOnDismissListener { releaseViews() }
        }

        fun initData() {
            findViewById<YYTextView>(R.id.tvTitle).setQuitButton()
            findViewById<YYImageView>(R.id.ivTitleIcon).setCloseButton()
            // Nullable receivers let these calls run when findViewById returns null for a view
            // missing from the chosen layout; with neither style set, they leave the views
            // unchanged.
            findViewById<YYSvgaImageView>(R.id.svgaFloat).loadFloatSvga()

            val multiTypeAdapter = MultiTypeAdapter().apply {
                register(GameItem::class.java, RecommendGameViewHolder.create(clickGameCallback))
                register(ChannelInfo::class.java, RecommendChannelViewHolder.create(clickGameCallback))
                setItems(recommendGameList)
            }
            recommendListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            recommendListView.adapter = multiTypeAdapter
            recommendListView.addItemDecoration(RecommendItemDecoration(this@RecommendGameExitDialog, this))
            // The 300 ms delay gives the RecyclerView time to lay out, because
            // findViewHolderForAdapterPosition returns null for positions not yet laid out.
            recommendListView.postDelayed({ updateViewHolders(recommendListView) }, 300L)

            recordShowCount()
        }

        initView()
        initData()
    }

    /**
     * 根据样式设置标题图标
     */
    private fun YYImageView?.setCloseButton() {
        this?.apply {
            if (isNewStyle) {
                setImageResource(R.drawable.icon_game_exit_recommend_gift)
            } else if (isOldStyle) {
                setImageResource(R.drawable.icon_game_exit_recommend_game)
            }
        }
    }

    private fun YYTextView?.setQuitButton() {
        this?.apply {
            if (isNewStyle) {
                text = ResourceUtils.getString(R.string.title_game_exit_guide_new)
            } else if (isOldStyle) {
                text = ResourceUtils.getString(R.string.title_game_exit_guide_old)
            }
        }
    }

    /**
     * The new style loads the animation with a flag argument and the old style with
     * SvgaLoadCallback; with neither style, nothing is loaded.
     */
    private fun YYSvgaImageView?.loadFloatSvga() {
        this?.apply {
            when {
                isNewStyle -> {
                    DyResLoader.loadSvga(
                        this as SVGAImageView, DR.game_exit_recommend,
                        true
                    )
                }
                isOldStyle -> DyResLoader.loadSvga(
                    this as SVGAImageView, DR.game_exit_recommend,
                    SvgaLoadCallback(this, this@RecommendGameExitDialog)
                )
            }
        }
    }

    /**
     * The style flags are getters, so every read searches the list and queries the experiments
     * again.
     */
    private val layoutRes: Int
        get() = if (hasGuideVariant) R.layout.dialog_game_exit_recommend else R.layout.dialog_recommend_game_exit

    private val hasGuideVariant: Boolean
        get() = isNewStyle || isOldStyle

    /**
     * A missing ChannelInfo makes both flags false, since null equals neither true nor false.
     */
    private val isNewStyle: Boolean
        get() = findGiftGameItem()?.supportGift == true && NewABDefine.GAME_EXIT_DIALOG_NEW.getTest() == NAB.B

    private val isOldStyle: Boolean
        get() = findGiftGameItem()?.supportGift == false && NewABDefine.GAME_EXIT_DIALOG_OLD.getTest() == NAB.B

    private fun findGiftGameItem(): ChannelInfo? {
        return recommendGameList.firstOrNull { it is ChannelInfo } as? ChannelInfo
    }

    /**
     * 记录推荐活动的展示次数，达到上限时标记为负面用户
     */
    private fun recordShowCount() {
        findGiftGameItem()?.let {
            // 推荐活动展示次数
            val showCount = RecommendCountStore.getCount(it.id) + 1
            // Example with the default limit 2: a stored count of 1 gives showCount 2, which marks
            // the channel negative, and 2 is stored; each later show marks it again.
            if (showCount >= negativeShowLimit) {
                GameRecomReport.markNegative(it.id, true)
            }
            RecommendCountStore.setCount(it.id, showCount)
        }
    }


    /**
     * 更新View的显示状态
     */
    internal fun updateViewHolders(itemListView: RecyclerView) {
        val itemCount = itemListView.adapter?.itemCount ?: 0
        if (itemCount > 0) {
            val viewHolder = itemListView.findViewHolderForAdapterPosition(0)
            // as? leaves the field null when the holder is another type or the position isn't laid
            // out, so reveal is skipped.
            firstViewHolder = viewHolder as? BaseRecommendViewHolder<RecomItem>
            firstViewHolder?.reveal(firstHolder = true)
        }

        if (itemCount > 1) {
            val viewHolder = itemListView.findViewHolderForAdapterPosition(1)
            secondViewHolder = viewHolder as? BaseRecommendViewHolder<RecomItem>
            secondViewHolder?.reveal(secondHolder = true)
        }
    }

    /**
     * 拉取通用配置中负面用户的展示上限。
     */
    private val negativeShowLimit: Int get() {
        // Falls back to 2 when the config isn't a CommonConfig or any step of the chain is null.
        return (UnifyConfig.getConfigData(BssCode.COMMON_CONFIG) as? CommonConfig)?.data?.gameOverGuideNegativeShow ?: 2
    }

    /**
     * For holders never captured, the null-safe calls do nothing; clearing the fields keeps a
     * later call from releasing the same holders again.
     */
    internal fun releaseViews() {
        firstViewHolder?.release()
        secondViewHolder?.release()
        svgaFloat?.stopAnimation()
        firstViewHolder = null
        secondViewHolder = null
    }

    override fun getId(): Int {
        return DialogId.RecommendGameExitDialog
    }
}
