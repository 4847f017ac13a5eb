/*
 * Shows the end-of-match screen for a two-player PK game: both players' avatars, nicknames and
 * scores, a win, lose or tie banner, a bottom play button and a gallery for the opponent. The
 * controller pushes data in through the GameResultView callbacks, and user actions go back to it.
 * After the scores arrive, a timed transition fades out the score layout, slides both avatars up,
 * then fades in the score cards and reveals the gallery. hintState tracks this transition, and the
 * othersSaidHello and helloSent flags let hello bubbles wait for the gallery or run only once.
 * Game invites from the opponent are queued in pendingInviteTask so one invite bubble never starts
 * while another is still animating.
 */
package com.yy.game.gamemodule.pkgame.gameresult.ui.withgallery

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.data.UserInfoBean
import com.yy.appbase.extensions.dp2Px
import com.yy.appbase.extensions.setGone
import com.yy.appbase.extensions.setVisible
import com.yy.appbase.growth.GrowthMsgDef
import com.yy.appbase.kvo.UserInfoKS
import com.yy.appbase.util.RepeatClickUtils
import com.yy.base.logger.MLog
import com.yy.base.memoryrecycle.views.YYConstraintLayout
import com.yy.base.memoryrecycle.views.YYImageView
import com.yy.base.memoryrecycle.views.YYTextView
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.FontUtils
import com.yy.base.utils.LanguageUtils
import com.yy.base.utils.ResolutionUtils
import com.yy.base.utils.ResourceUtils
import com.yy.framework.core.MsgDispatcher
import com.yy.framework.core.ui.AbstractWindow
import com.yy.game.R
import com.yy.game.bean.EmojiBean
import com.yy.game.bean.GameCooperationRank
import com.yy.game.bean.GameResultMsgBean
import com.yy.game.bean.PkInteractionHiBean
import com.yy.game.gamemodule.activity.mpl.GameResultReporter
import com.yy.game.gamemodule.pkgame.gameresult.GameResultController
import com.yy.game.gamemodule.pkgame.gameresult.GameResultTipsManager
import com.yy.game.gamemodule.pkgame.gameresult.GameResultView
import com.yy.game.module.gameroom.topbar.GameRoomTopBar
import com.yy.hiyo.game.base.BarrageInfo
import com.yy.hiyo.game.base.bean.GameDef
import com.yy.hiyo.game.base.bean.GameInfo
import com.yy.hiyo.game.coins.GameCoinResult
import com.yy.yylite.commonbase.hiido.HiidoEvent
import com.yy.yylite.commonbase.hiido.HiidoStatis
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import java.util.LinkedList

/**
 * Implements GameResultView for the gallery variant of the result page. mUiCallbacks supplies the
 * match result, the gamePlayContext and the top bar view, and it receives clicks, album requests
 * and exit requests. Many interface callbacks here only write a log line.
 */
class GameResultPagerWithGallery(
    context: Context?,
    private val mUiCallbacks: GameResultController,
    private val mGameInfo: GameInfo
) : YYConstraintLayout(context), GameResultView {
    /**
     * Set only when the controller's top bar view is a GameRoomTopBar. addTopBarView still adds
     * the view to the layout whatever its type.
     */
    private var topBar: GameRoomTopBar? = null
    // 0: idle, 1: gallery show scheduled, 2: gallery shown
    private var hintState: Int = 0
    /**
     * Becomes true on the first type-0 message in onMessageArrived, so later type-0 messages are
     * dropped. Its current value is copied into PkInteractionHiBean.isHelloSent when the say-hello
     * button is clicked.
     */
    private var helloSent: Boolean = false
    /**
     * Makes onOthersSayHello act only once. It is read again when the gallery show animation ends,
     * so a hello that arrived before the gallery was visible still gets its bubble.
     */
    private var othersSaidHello: Boolean = false
    /**
     * Holds the runnable that pops up the invite bubble. The runnable clears this field before it
     * does anything. It runs right away in receiveGameInvite, or after the invite exit animation
     * in dismissGameInvite, and it is cleared on detach so it cannot fire after that.
     */
    private var pendingInviteTask: Runnable? = null

    companion object {
        private const val TAG = "GameResultPagerWithGallery"
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class BubbleType

    @Retention(AnnotationRetention.SOURCE)
    annotation class AnimState

    @Retention(AnnotationRetention.SOURCE)
    annotation class PopDirection

    /**
     * The layout must be inflated before any findViewById call below. addTopBarView runs after
     * that, so the top bar becomes the last child and is drawn above the inflated content. The
     * page-show event is reported once per instance, at construction.
     */
    init {
        YYConstraintLayout.inflate(context, R.layout.game_result_with_gallery_layout, this)
        addTopBarView()
        FontUtils.setFontType(findViewById<YYTextView>(R.id.mTvBottomBtn), FontUtils.getTypeFace(FontUtils.FontType.HagoTitle))
        FontUtils.setFontType(findViewById<YYTextView>(R.id.mTvSelfScoreCard), FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica))
        FontUtils.setFontType(findViewById<YYTextView>(R.id.mTvOthersScoreCard), FontUtils.getTypeFace(FontUtils.FontType.CaptainAmerica))
        findViewById<YYTextView>(R.id.mTvBottomBtn).setOnClickListener {
            onBottomBtnClick()
        }
        // A say-hello click reports the click, then sends the interaction message synchronously.
        // It then tells the controller, and finally hides any hello bubble that is showing.
        findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery).setSayHelloClickListener(View.OnClickListener {
            HiidoStatis.reportEvent(
                HiidoEvent.obtain().eventId("60128938")
                    .put(
                        "function_id",
                        "say_hello_click"
                    )
            )
            val hiBean = PkInteractionHiBean()
            hiBean.gamePlayContext = mUiCallbacks.gamePlayContext
            hiBean.isHelloSent = helloSent
            MsgDispatcher.getInstance().sendMessageSync(GrowthMsgDef.PK_MATCH_INTERACTION_HI_CLICK, hiBean)
            mUiCallbacks.onSayHelloSent()
            hideHelloTips()
        })
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("60128938").put("function_id", "new_result_page_show"))
    }

    /**
     * Each side is updated on its own, so a null user leaves that side's views unchanged. Only the
     * opponent is bound to the gallery, and only the opponent's album is fetched when it is
     * missing.
     */
    override fun updateUserInfos(myinfo: UserInfoBean?, otherinfo: UserInfoBean?) {
        myinfo?.let {
            findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutSelfUserInfo).setAvatar(myinfo.avatar)
            findViewById<YYTextView>(R.id.mTvSelfNickname).text = myinfo.nick

        }
        otherinfo?.let {
            findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutOthersUserInfo).setAvatar(otherinfo.avatar)
            findViewById<YYTextView>(R.id.mTvOthersNickname).text = otherinfo.nick
            findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery).bindUserInfo(otherinfo)
            requestAlbumIfEmpty(otherinfo)
        }
    }

    /**
     * Score texts are always set. If the controller has no result yet, the method returns before
     * any styling, and the gallery transition is not scheduled. Outside a draw, the self side wins
     * only when the winners list holds the current uid as a string. For example, with uid 123 and
     * winners ["123"], self is WIN. Null winners make the check false, so self is styled as LOSE.
     */
    override fun updateScores(score1: Int, score2: Int) {
        findViewById<YYTextView>(R.id.mTvSelfScoreCard).text = score1.toString()
        findViewById<YYTextView>(R.id.mTvOthersScoreCard).text = score2.toString()
        val result = mUiCallbacks.result ?: return
        if (result.isDraw()) {
            findViewById<YYTextView>(R.id.mTvSelfScoreCard)
                .setBackgroundResource(R.drawable.game_result_record_score_tie);
            findViewById<YYTextView>(R.id.mTvOthersScoreCard)
                .setBackgroundResource(R.drawable.game_result_record_score_tie);
            findViewById<YYImageView>(R.id.mGameResultBanner)
                .setImageResource(R.drawable.game_result_record_banner_tie);
            findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutSelfUserInfo).setState(GameResultState.TIE);
            findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutOthersUserInfo).setState(GameResultState.TIE);
            findViewById<GameResultScoreLayout>(R.id.mLayoutResultScore).setScores(score1, score2, GameResultState.TIE);
        } else {
            if (result.winners?.contains(AccountUtil.getUid().toString()) == true) {
                findViewById<YYTextView>(R.id.mTvSelfScoreCard)
                    .setBackgroundResource(R.drawable.game_result_record_score_win);
                findViewById<YYTextView>(R.id.mTvOthersScoreCard)
                    .setBackgroundResource(R.drawable.game_result_record_score_lose);
                findViewById<YYImageView>(R.id.mGameResultBanner)
                    .setImageResource(R.drawable.game_result_record_banner_win);
                findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutSelfUserInfo).setState(GameResultState.WIN);
                findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutOthersUserInfo).setState(GameResultState.LOSE);
                findViewById<GameResultScoreLayout>(R.id.mLayoutResultScore).setScores(score1, score2, GameResultState.WIN);
            } else {
                findViewById<YYTextView>(R.id.mTvSelfScoreCard)
                    .setBackgroundResource(R.drawable.game_result_record_score_lose);
                findViewById<YYTextView>(R.id.mTvOthersScoreCard)
                    .setBackgroundResource(R.drawable.game_result_record_score_win);
                findViewById<YYImageView>(R.id.mGameResultBanner)
                    .setImageResource(R.drawable.game_result_record_banner_lose);
                findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutSelfUserInfo).setState(GameResultState.LOSE);
                findViewById<GameResultAvatarWithStateLayout>(R.id.mLayoutOthersUserInfo).setState(GameResultState.WIN);
                findViewById<GameResultScoreLayout>(R.id.mLayoutResultScore).setScores(score1, score2, GameResultState.LOSE);
            }
        }
        // Safe to reach many times: scheduleInviteShow does nothing unless hintState is still 0,
        // so only the first scored result starts the transition.
        scheduleInviteShow(1000)
    }

    /**
     * The button is re-enabled on every call. In real-people mode the invite status is ignored,
     * and showPlayWithRealPeople sets the whole look. Otherwise a 20sp text and the _n background
     * are applied first, then the branches below override them.
     */
    override fun updateJoinBtn(inviteStatus: GameDef.PKGameInviteStatus) {
        MLog.debug(TAG, "updateJoinBtn $inviteStatus")
        findViewById<YYTextView>(R.id.mTvBottomBtn).isEnabled = true
        if (mUiCallbacks.isRealPeopleMode()) {
            showPlayWithRealPeople()
            return
        }
        findViewById<YYTextView>(R.id.mTvBottomBtn).setTextSize(
            TypedValue.COMPLEX_UNIT_SP,
            20F
        )
        findViewById<YYTextView>(R.id.mTvBottomBtn)
            .setBackgroundResource(R.drawable.shape_game_result_bottom_btn_bg_n);
        // JOIN_GAME and JOIN_OTHER_GAME both switch to the _c background. WAIT_OPPOENT disables
        // the button again. A status not listed keeps the previous text, with the _n background
        // and 20sp size.
        when (inviteStatus) {
            GameDef.PKGameInviteStatus.JOIN_GAME -> {
                findViewById<YYTextView>(R.id.mTvBottomBtn).setText(R.string.joingame);
                findViewById<YYTextView>(R.id.mTvBottomBtn)
                    .setBackgroundResource(R.drawable.shape_game_result_bottom_btn_bg_c);
            }
            GameDef.PKGameInviteStatus.PLAY_AGAIN -> {
                findViewById<YYTextView>(R.id.mTvBottomBtn).setText(R.string.play_again);
            }
            GameDef.PKGameInviteStatus.JOIN_OTHER_GAME -> {
                findViewById<YYTextView>(R.id.mTvBottomBtn).setText(R.string.joingame);
                findViewById<YYTextView>(R.id.mTvBottomBtn)
                    .setBackgroundResource(R.drawable.shape_game_result_bottom_btn_bg_c);
            }
            GameDef.PKGameInviteStatus.WAIT_OPPOENT -> {
                findViewById<YYTextView>(R.id.mTvBottomBtn).isEnabled = false
                findViewById<YYTextView>(R.id.mTvBottomBtn).setText(R.string.wait_for_oppent);
            }
        }
    }

    /**
     * Like most view callbacks in this layout, this only logs, and the rank is not shown anywhere.
     */
    override fun updateScoreRank(rank: GameCooperationRank?) {
        MLog.debug(TAG, "updateScoreRank $rank")
    }

    override fun updateEmojiScene(emojiBean: EmojiBean?, voidSize: Int) {
        MLog.debug(TAG, "updateSceneView $voidSize")
    }

    override fun updateDoubleScore(buff: Int) {
        MLog.debug(TAG, "updateDoubleScore $buff")
    }

    override fun showUserLeaveTip(msg: String?) {
        MLog.debug(TAG, "showUserLeaveTip")
    }

    override fun showScoreError(error: Int) {
        MLog.debug(TAG, "showScoreError $error")
    }

    override fun showLikeTip() {
        MLog.debug(TAG, "showLikeTip")
    }

    override fun startLikeAnim() {
        MLog.debug(TAG, "startLikeAnim")
    }

    override fun showLikeGuide() {
        MLog.debug(TAG, "showLikeGuide")
    }

    override fun startLightAnim() {
        MLog.debug(TAG, "startLightAnim")
    }

    override fun cancelLightAnim() {
        MLog.debug(TAG, "cancelLightAnim")
    }

    override fun updateOtherHeadFrameType(headFrameId: Int) {
        MLog.debug(TAG, "updateOtherHeadFrameType $headFrameId")
    }

    override fun updateResultBG(gameResult: GameDef.GameResult?, hasGift: Boolean, rank: Int) {
        MLog.debug(TAG, "updateResultBG")
    }

    /**
     * Only the newest entry of the list is used, and earlier entries are ignored. A null list
     * gives a null message, which matches no branch.
     */
    override fun onMessageArrived(msgList: LinkedList<GameResultMsgBean>?) {
        val msg = msgList?.last
        MLog.info(
            TAG, "onMessageArrived ${
            msg?.msgType}"
        )
        // Type 0 shows the "others sent a message" bubble once. If the hello bubble is on screen,
        // it first exits downward and the new text pops up afterwards, because both use the same
        // mTvHelloTips view.
        when (msg?.msgType) {
            0 -> {
                if (helloSent) {
                    return
                }
                helloSent = true
                val galleryLayout = findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery)
                if (galleryLayout.isSayHelloTipsVisible()) {
                    animateMsgExit(
                        galleryLayout.findViewById<YYTextView>(
                            R.id.mTvHelloTips
                        ), 1
                    ) {
                        showOthersSendMsgTips()
                    }
                } else {
                    this.showOthersSendMsgTips()
                }
            }
            // Type 1 is an incoming game invite, and it goes through the pending-invite queue.
            1 -> {
                receiveGameInvite(msg)
            }
        }
    }


    override fun onMessageSend(msgList: LinkedList<GameResultMsgBean>?) {
        MLog.debug(TAG, "onMessageSend")
    }

    /**
     * Hides the hello bubble but returns false, so the caller does not treat the dismissal as
     * consumed.
     */
    override fun onDismissTips(): Boolean {
        hideHelloTips()
        return false
    }

    override fun clearMsg(realMsgArray: Boolean) {
        MLog.debug(TAG, "clearMsg $realMsgArray")
    }

    override fun showBarrageView(barrageInfo: BarrageInfo?) {
        MLog.debug(TAG, "showBarrageView")
    }

    override fun updateLike(isLike: Boolean) {
        MLog.debug(TAG, "updateLike $isLike")
    }

    override fun showCoinResult(coinResultString: String?, result: GameCoinResult?) {
        MLog.debug(TAG, "showCoinResult $coinResultString, $result")
    }

    override fun updateSceneView(coinSize: Int) {
        MLog.debug(TAG, "updateSceneView $coinSize")
    }

    override fun update2v2UserInfos(
        selfTeammate: UserInfoKS?,
        selfOpponent: UserInfoKS?,
        otherTeammate: UserInfoKS?,
        otherOpponent: UserInfoKS?
    ) {
        MLog.debug(TAG, "update2v2UserInfos")
    }

    /**
     * Returns an empty text, so nothing is rendered for invite messages from this view.
     */
    override fun getMsgText(inviteStatus: GameDef.PKGameInviteStatus?, nick: String?): CharSequence {
        MLog.debug(TAG, "getMsgText $nick $inviteStatus")
        return ""
    }

    /**
     * Returns an AnimatorSet with no children, so the page transition has no animation from this
     * view.
     */
    override fun getPushAnimator(otherPage: AbstractWindow?, currentPage: AbstractWindow?): AnimatorSet {
        MLog.debug(TAG, "getPushAnimator")
        return AnimatorSet()
    }

    override fun onShow() {
        MLog.debug(TAG, "onShow")
    }

    override fun onHidden() {
        MLog.debug(TAG, "onHidden")
    }

    /**
     * Attaches this layout to the given parent. A null parent leaves it unattached.
     */
    override fun showView(parent: ViewGroup?) {
        MLog.debug(TAG, "showView")
        parent?.addView(this);
    }

    override fun setBottomBtnDisabled(disable: Boolean) {
        findViewById<YYTextView>(R.id.mTvBottomBtn)?.let {
            it.isEnabled = false
        }
    }

    /**
     * Runs 500 ms later on the main thread. The button text is replaced only when the tips manager
     * returns non-empty text, and otherwise the current label stays.
     */
    override fun resetJoinTips() {
        MLog.debug(TAG, "resetJoinTips")
        YYTaskExecutor.postToMainThread({
            val tips = GameResultTipsManager.Instance.getPlayAgainTips()
            if (tips != null && tips!!.isNotEmpty()) {
                this.findViewById<YYTextView>(R.id.mTvBottomBtn)?.let {
                    it.text = tips
                }
            }
        }, 500)
    }

    override fun disableBottomBtn() {
        findViewById<YYTextView>(R.id.mTvBottomBtn)?.let {
            it.isEnabled = false
        }
    }

    /**
     * Russian uses 15sp and other languages 18sp, presumably so the longer label fits. The
     * button's enabled state is left unchanged, and updateJoinBtn has already enabled it.
     */
    override fun showPlayWithRealPeople() {
        if (LanguageUtils.isRussian()) {
            findViewById<YYTextView>(R.id.mTvBottomBtn).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                15F
            )
        } else {
            findViewById<YYTextView>(R.id.mTvBottomBtn).setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                18F
            )
        }
        findViewById<YYTextView>(R.id.mTvBottomBtn).setText(R.string.game_result_play_with_real_people)
        findViewById<YYTextView>(R.id.mTvBottomBtn)
            .setBackgroundResource(R.drawable.shape_game_result_bottom_btn_bg_n)
    }

    /**
     * Rebinds the gallery to a new user. Unlike updateUserInfos, it does not request a missing
     * album.
     */
    override fun updateGalleryUser(userInfo: UserInfoBean?) {
        userInfo?.let {
            findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery).bindUserInfo(userInfo)
        }
    }

    /**
     * The top bar spans the full width. It is pinned to the parent's top, start and end, with a
     * top margin from ver_game_result_top_padding.
     */
    private fun addTopBarView() {
        val view = mUiCallbacks.getTopBarView()
        if (view is GameRoomTopBar) {
            topBar = view
        }
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(0, ResourceUtils.getDimen(R.dimen.ver_game_result_top_padding), 0, 0);
        lp.startToStart = LayoutParams.PARENT_ID
        lp.endToEnd = LayoutParams.PARENT_ID
        lp.topToTop = LayoutParams.PARENT_ID
        addView(view, lp)
    }

    /**
     * Both a timed-out invite and a cancelled PK slide the invite bubble out, then run any invite
     * that was queued meanwhile.
     */
    override fun onPkInviteOverTime() {
        MLog.debug(TAG, "onPkInviteOverTime")
        dismissGameInvite()
    }

    override fun onPkCanceled() {
        MLog.debug(TAG, "onPkCanceled")
        dismissGameInvite()
    }

    /**
     * Dropping the queued invite means a later exit-animation end finds nothing to run.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pendingInviteTask = null
    }

    /**
     * When the invite layout is already GONE, animateMsgExit calls back at once, so a queued
     * invite pops up without delay.
     */
    private fun dismissGameInvite() {
        animateMsgExit(findViewById<OthersGameInviteLayout>(R.id.mOthersGameInviteLayout), 0) {
            pendingInviteTask?.run()
        }
    }

    /**
     * Asks the controller to exit with code 15, and always reports the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        mUiCallbacks.exitGame(15)
        return true
    }

    /**
     * Runs once per page. The bubble event is reported right away, even when showOthersHelloTips
     * defers the bubble because the gallery is not shown yet.
     */
    override fun onOthersSayHello(uid: Long) {
        if (othersSaidHello) {
            return
        }
        othersSaidHello = true
        MLog.debug(TAG, "othersSayHelloToMe")
        showOthersHelloTips()
        reportBubbleShown(1)
    }

    /**
     * From the call sites: 1 is the opponent hello bubble, 2 is the opponent message bubble and 3
     * is the invite bubble.
     */
    private fun reportBubbleShown(type: Int) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("60128938").put("function_id", "bubble_show").put("bubble_type", type.toString()))
    }

    private fun requestAlbumIfEmpty(user: UserInfoBean) {
        if (user.album.isNullOrEmpty()) {
            mUiCallbacks.requestAlbum(user.uid)
        }
    }

    /**
     * Only shows once hintState is 2, meaning the gallery is on screen. Earlier calls return
     * without effect, and the gallery animation end calls this again when othersSaidHello is set.
     */
    private fun showOthersHelloTips() {
        if (hintState != 2) {
            return
        }
        findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery)?.let {
            it.findViewById<YYTextView>(R.id.mTvHelloTips)?.let {
                it.setText(R.string.game_result_others_enter_chat_page_tips)
            }
            animateMsgPop(it.findViewById<YYTextView>(R.id.mTvHelloTips), 0)
        }

    }

    /**
     * Moves hintState from 0 to 1 so the transition is scheduled once. The timeline with delay
     * 1000: at 1000 ms the score layout fades out over 200 ms, and both avatars slide up over 600
     * ms. At about 1600 ms, when the opponent avatar's slide ends, the score cards fade in and the
     * gallery starts its 400 ms show. hintState becomes 2 at about 2000 ms.
     */
    private fun scheduleInviteShow(delayMs: Long) {
        if (hintState != 0) {
            return
        }
        hintState = 1
        postDelayed({
            val resultLayout = findViewById<View>(R.id.mLayoutResultScore)
            fadeOut(resultLayout)
            // Both avatars get the same distance, so they move up together. Only the opponent's
            // animation carries the follow-up callback, because both share the same 600 ms
            // duration.
            animateTranslationY(findViewById<View>(R.id.mLayoutSelfUserInfo), -computeTranslationDistance())
            animateTranslationY(findViewById<View>(R.id.mLayoutOthersUserInfo), -computeTranslationDistance()) {
                fadeIn(findViewById<View>(R.id.mTvSelfScoreCard))
                fadeIn(findViewById<View>(R.id.mTvOthersScoreCard))
                showGalleryLayout(findViewById<View>(R.id.mLayoutGallery))
            }
        }, delayMs)
    }

    /**
     * The gallery and its down arrow are made visible before the show animation starts. The
     * listener is attached right after startAnimation, which works because the animation only
     * advances on later draw passes.
     */
    private fun showGalleryLayout(targetView: View?) {
        val anim =
            AnimationUtils.loadAnimation(context, R.anim.game_result_gallery_layout_show_anim)
        anim.duration = 400
        targetView?.setVisible()
        findViewById<YYImageView>(R.id.mLayoutGalleryBottomDownArrow).setVisible()
        targetView?.startAnimation(anim)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The gallery is now fully shown, so hello bubbles may appear. A hello that
                // arrived during the transition is shown here.
                hintState = 2
                if (othersSaidHello) {
                    showOthersHelloTips()
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    /**
     * The view is made visible before its alpha goes from 0 to 1 over 400 ms. Otherwise a GONE
     * view would animate without being seen.
     */
    private fun fadeIn(targetView: View?) {
        val animator = ObjectAnimator.ofFloat(targetView, "alpha", 0F, 1F)
        animator.duration = 400
        targetView?.setVisible()
        animator.start()
    }

    /**
     * Alpha goes from 1 to 0 over 200 ms, then the view is set GONE in onAnimationEnd so it no
     * longer takes space. Cancel does nothing extra.
     */
    private fun fadeOut(targetView: View?) {
        val animator = ObjectAnimator.ofFloat(targetView, "alpha", 1F, 0F)
        animator.duration = 200
        animator?.start()
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                targetView?.setGone()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {}
        })
    }

    /**
     * Always animates from a translation of 0 over 600 ms, so a view already moved would jump back
     * before sliding. The callback, if given, runs in onAnimationEnd.
     */
    private fun animateTranslationY(
        targetView: View?,
        translationY: Float,
        callback: (() -> Unit)? = null
    ) {
        val animator = ObjectAnimator.ofFloat(targetView, "translationY", 0F, translationY)
        animator.duration = 600
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                callback?.invoke()
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
            }

            override fun onAnimationRepeat(p0: Animator?) {}
        })
    }

    /**
     * Example with screen width 1080, density 3 and zero top margin: 1080*290/360 = 870, then
     * *27/29 = 810. Adding 56dp (168) and 16dp (48) and subtracting 273dp (819) gives 207px, and
     * the caller moves the avatars up by that amount.
     */
    private fun computeTranslationDistance(): Float {
        val targetLayout = findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery)
        val lp = targetLayout.layoutParams as LayoutParams
        return lp.topMargin + ResolutionUtils.getScreenWidth() * 290 / 360 * 27 / 29 + dp2Px(56).toFloat() + dp2Px(16).toFloat() - dp2Px(
            273
        ).toFloat()
    }

    /**
     * Unlike showOthersHelloTips, this does not check hintState, so it pops up whatever the
     * gallery's stage. It reports bubble type 2.
     */
    private fun showOthersSendMsgTips() {
        val layout = findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery)
        val targetView = layout.findViewById<YYTextView>(R.id.mTvHelloTips)
        targetView.setText(R.string.game_result_others_send_msg_tips)
        animateMsgPop(layout.findViewById<YYTextView>(R.id.mTvHelloTips), 0)
        reportBubbleShown(2)
    }

    /**
     * Slides the hello bubble out downward. If it is already GONE, nothing happens.
     */
    private fun hideHelloTips() {
        animateMsgExit(
            findViewById<GameResultGalleryLayout>(R.id.mLayoutGallery).findViewById<YYTextView>(
                R.id.mTvHelloTips
            ), 1
        )
    }

    /**
     * The bubble hides on every tap, even taps dropped by the 500 ms repeat-click guard. The MPL
     * reward report is sent only when the play context has a non-empty mpl_id, and a missing key
     * falls back to the empty default, so nothing is sent.
     */
    private fun onBottomBtnClick() {
        hideHelloTips()
        if (!RepeatClickUtils.canRepeatClick("game_result_click_both", 500)) {
            return
        }
        mUiCallbacks.onPlayClick()
        val mplId = mUiCallbacks.gamePlayContext.getExtendValue("mpl_id", "").toString()
        if (mplId.isNotEmpty()) {
            GameResultReporter.reportMplReward(
                mUiCallbacks.gamePlayContext.gameInfo.gid,
                mplId,
                1,
                2
            )
        }
    }

    /**
     * Clears any running animation, makes the view visible, then plays the pop-up animation for
     * type 0 or pop-down for any other type. The callback runs when it ends.
     */
    private fun animateMsgPop(targetView: View?, type: Int, duration: Long = 400, callback: (() -> Unit)? = null) {
        targetView?.clearAnimation()
        targetView?.setVisible()
        val animation = if (type == 0) {
            AnimationUtils.loadAnimation(context, R.anim.game_result_msg_pop_up_anim)
        } else {
            AnimationUtils.loadAnimation(context, R.anim.game_result_msg_pop_down_anim)
        }
        animation.duration = duration
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                callback?.invoke()
            }

            override fun onAnimationRepeat(p0: Animation?) {}

        })
        targetView?.startAnimation(animation)
    }

    /**
     * A view that is already GONE gets no animation, and its callback runs at once. Otherwise type
     * 0 exits up and any other type exits down. The view becomes GONE before the callback, which
     * lets the callback reuse the same view.
     */
    private fun animateMsgExit(targetView: View?, type: Int, duration: Long = 400, callback: (() -> Unit)? = null) {
        if (targetView?.visibility == View.GONE) {
            callback?.invoke()
            return
        }
        val animation = if (type == 0) {
            AnimationUtils.loadAnimation(context, R.anim.game_result_msg_exit_up_anim)
        } else {
            AnimationUtils.loadAnimation(context, R.anim.game_result_msg_exit_down_anim)
        }
        animation.duration = duration
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {}

            override fun onAnimationEnd(p0: Animation?) {
                targetView?.setGone()
                callback?.invoke()
            }

            override fun onAnimationRepeat(p0: Animation?) {}

        })
        targetView?.startAnimation(animation)
    }

    /**
     * Each new invite replaces the queued one, so only the latest invite survives while an
     * animation is running. If the invite layout is mid-animation, the pop is left for
     * dismissGameInvite to run. Otherwise it runs now, and the runnable clears the field first so
     * a later dismissal does not pop it twice.
     */
    private fun receiveGameInvite(msg: GameResultMsgBean?) {
        MLog.debug(TAG, "receiveGameInvite")
        pendingInviteTask = Runnable {
            pendingInviteTask = null
            animateMsgPop(findViewById<OthersGameInviteLayout>(R.id.mOthersGameInviteLayout), 0)
            reportBubbleShown(3)
        }
        val targetView = findViewById<OthersGameInviteLayout>(R.id.mOthersGameInviteLayout)
        // wait for the running animation to finish before showing the next invite
        if (targetView.animation?.hasStarted() == true && targetView.animation?.hasEnded() == false) {
            MLog.debug(TAG, "current is playing last anim, post")
            return
        }
        pendingInviteTask?.run()
    }
}
