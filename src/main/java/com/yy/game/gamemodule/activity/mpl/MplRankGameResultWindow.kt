/*
 * A full-screen window (window type 102) that shows an MPL ranked game's result in up to three
 * MplRankGameResultItemView rows. Construction inflates the layout into baseLayer, finds the
 * views, wires the buttons through MplRankResultButtonsBinder and gives the my-record row its
 * default binding. Callers then pass results to showGameResults. One result fills only my-record;
 * three fill new-goal, my-record and chasing, then play a slide animation; any other count is only
 * logged.
 */
package com.yy.game.gamemodule.activity.mpl

import android.content.Context
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.utils.ResolutionUtils
import com.yy.framework.core.ui.DefaultWindow
import com.yy.game.R
import com.yy.game.gamemodule.activity.mpl.ui.MplRankGameResultItemView

/**
 * @ClassName MplRankGameResultWindow
 * @Description MPL 排位赛结果页window
 */
class MplRankGameResultWindow constructor(
    context: Context?,
    internal val uiCallBacks: MplActionListener,
    private val gameMode: Int
) :
    DefaultWindow(context, uiCallBacks, "MPLRankGameResult") {
    /**
     * Property initialisers run in declaration order, so the layout must be inflated here before
     * the findViewById properties below look up its views.
     */
    private val rootView: View =
        View.inflate(context, R.layout.mpl_game_result_rank_layout, baseLayer)
    internal val btnJoin: YYTextView = findViewById(R.id.btn_join)
    private val itemNewGoal: MplRankGameResultItemView = findViewById(R.id.item_new_goal)
    private val itemMyRecord: MplRankGameResultItemView = findViewById(R.id.item_my_record)
    private val itemChasing: MplRankGameResultItemView = findViewById(R.id.item_chasing)
    internal val ivBack: YYImageView = findViewById(R.id.iv_back)

    init {
        windowType = 102
        needFullScreen = true
        // This init block follows all the properties, so the binder receives a window whose views
        // are already assigned.
        MplRankResultButtonsBinder(this).invoke()
        itemMyRecord.bindDefault()
    }

    /**
     * 外部调用，设置游戏的结算数据
     */
    fun showGameResults(gameResults: List<GameResultItem>) {
        MLog.info(TAG, "onSettleFinished,gameResults:$gameResults")
        // Sizes 0, 2 and above 3 leave every row as it was; size 2 just gets its own log message.
        when (gameResults.size) {
            1 -> {
                itemMyRecord.bind(gameResults[0], gameMode)
            }
            2 -> {
                MLog.error(TAG, "gameResults size is 2")
            }
            3 -> {
                // List index maps to row: 0 is new goal, 1 is my record, 2 is chasing.
                itemNewGoal.bind(gameResults[0], gameMode)
                itemMyRecord.bind(gameResults[1], gameMode)
                itemChasing.bind(gameResults[2], gameMode)
                playRankAnimation()
            }
            else -> {
                MLog.error(
                    TAG,
                    "gameResults count is error," + gameResults.size
                )
            }
        }
    }

    /**
     * 排名上下换位的动画
     */
    private fun playRankAnimation() {
        itemNewGoal.visibility = View.VISIBLE
        itemChasing.visibility = View.VISIBLE
        // The offset is the row's current height plus 14dp of spacing. For example, a 200px row at
        // density 3 gives 200 + 42 = 242px.
        val goalYDistance: Float =
            itemNewGoal.height.toFloat() + ResolutionUtils.dip2Px(14f)
        val chasingYDistance: Float =
            itemChasing.height.toFloat() + ResolutionUtils.dip2Px(14f)
        // New-goal starts one row lower and slides up; chasing starts one row higher and slides
        // down. Together they appear to swap around my-record over 1000 ms, slowing toward the
        // end.
        val upAnimation = TranslateAnimation(
            0f, 0f,
            goalYDistance, 0f
        )
        val downAnimation = TranslateAnimation(
            0f, 0f,
            -chasingYDistance, 0f
        )
        upAnimation.duration = 1000
        upAnimation.interpolator = DecelerateInterpolator()
        downAnimation.duration = 1000
        downAnimation.interpolator = DecelerateInterpolator()
        itemNewGoal.startAnimation(upAnimation)
        itemChasing.startAnimation(downAnimation)
    }

    companion object {
        const val TAG = "MPLRankGameResultWindow"
    }


}
