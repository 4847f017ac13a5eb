/*
 * Serves the game official-message service by delegating subscription calls to SubAccountModel and
 * mapping the results onto SubscribeOfficialMsgCallback. showSubscribeDialog first fetches the
 * game's sub-account info through getSubAccountInfo. It then either reports a failure code or
 * looks up the game and shows a SubscribeDialog, whose confirm, close and cancel listeners carry
 * the callback onward. unSubscribe reports success to its caller and then fans out to every
 * registered unsubscribe listener. That listener list is the only state kept here; the remaining
 * public methods pass straight through to SubAccountModel.
 */
package com.yy.game.module.officialmsg

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.core.DefaultController
import com.yy.appbase.data.SubAccountDBBean
import com.yy.base.utils.StringUtils
import com.yy.framework.core.Environment
import com.yy.game.module.officialmsg.subscribe.SubAccountModel
import com.yy.game.module.officialmsg.subscribe.SubscribeDialog
import com.yy.hiyo.game.service.IGameInfoService
import com.yy.hiyo.game.service.IGameOfficialMsgService
import com.yy.hiyo.game.service.SubscribeOfficialMsgCallback
import com.yy.hiyo.game.service.callback.IGameOfficialUnsubscribeListener

import java.util.ArrayList

import net.ihago.base.api.subaccount.GetMySubAccountInfoResp
import net.ihago.base.api.subaccount.GetMySubAccountsResp
import net.ihago.base.api.subaccount.PopWindowMode
import net.ihago.base.api.subaccount.UnSubResp

class OfficialMsgController(environment: Environment) : DefaultController(environment), IGameOfficialMsgService {

    /**
     * An empty id is dropped silently and the callback is never called, unlike getSubAccountInfo,
     * which fails with -1.
     */
    override fun subscribe(subAccountId: String, callback: SubscribeOfficialMsgCallback?) {
        if (StringUtils.isNotEmpty(subAccountId)) {
            SubAccountModel.subscribe(subAccountId, SubscribeCallback(callback))
        }
    }

    override fun showSubscribeDialog(gameId: String, callback: SubscribeOfficialMsgCallback?, flag: Int) {
        getSubAccountInfo(gameId, object : ICommonCallback<GetMySubAccountInfoResp> {
            override fun onSuccess(resp: GetMySubAccountInfoResp?, vararg ext: Any) {
                if (resp != null) {
                    // This check runs first, so a NOTHING pop mode fails with -1 even for an
                    // existing member; code 1003 is reported only when popping is allowed.
                    if (resp.pop_mode.value == PopWindowMode.NOTHING.value) {
                        callback?.onFailed(-1, "has not ab permission")
                    } else if (!resp.member.__isDefaultInstance()) {
                        callback?.onFailed(1003, "has subscribed")
                    } else {
                        // The show stat is reported right after the dialog attempt, even when the
                        // game lookup inside showSubscribeConfirmDialog fails and no dialog
                        // appears.
                        val info = resp.info
                        if (info != null) {
                            showSubscribeConfirmDialog(info.sub_account_id, callback, flag, gameId)
                            OfficialMsgStat.reportSubscribeDialogShow(gameId, flag)
                        } else {
                            callback?.onFailed(-1, "can not get account info")
                        }
                    }
                } else {
                    callback?.onFailed(-1, "can not get account info")
                }
            }

            // Request failures pass the original code and message through unchanged.
            override fun onFail(errCode: Int, msg: String?, vararg ext: Any) {
                callback?.onFailed(errCode, msg)
            }
        })
    }

    /**
     * The dialog is built with the game's gname. If IGameInfoService has no entry for gameId, the
     * caller gets -1 and no dialog is shown.
     */
    private fun showSubscribeConfirmDialog(subAccountId: String, callback: SubscribeOfficialMsgCallback?, flag: Int, gameId: String) {
        var gameInfoService = getServiceManager().getService(IGameInfoService::class.java) as IGameInfoService
        var game = gameInfoService.getGameInfoByGid(gameId)
        if (game != null) {
            var dialog = SubscribeDialog(mContext, game.gname)
            dialog.setOnCancelListener(CancelListener(callback))
            // The confirm and close listeners receive the dialog plus gameId and flag, while the
            // cancel listener receives only the callback.
            dialog.getConfirmView().setOnClickListener(ConfirmClickListener(this, subAccountId, callback, dialog, gameId, flag))
            dialog.getCloseView().setOnClickListener(CloseClickListener(callback, dialog, gameId, flag))
            dialog.show()
        } else {
            callback?.onFailed(-1, "can not get gameInfo")
        }
    }

    /**
     * As in subscribe, an empty subAccountId means no request is made and the callback stays
     * silent.
     */
    override fun unSubscribe(subAccountId: String, gameId: String, callback: SubscribeOfficialMsgCallback?) {
        if (StringUtils.isNotEmpty(subAccountId)) {
            SubAccountModel.unSubscribe(subAccountId, object : ICommonCallback<UnSubResp> {

                override fun onSuccess(resp: UnSubResp?, vararg ext: Any) {
                    // The caller is told first and the listeners second; gameId is forwarded to
                    // the listeners as given.
                    callback?.onSuccess()
                    notifyUnsubscribe(subAccountId, gameId)
                }

                override fun onFail(errCode: Int, msg: String?, vararg ext: Any) {
                    callback?.onFailed(errCode, msg)
                }
            })
        }
    }

    /**
     * A blank gameId fails synchronously with -1 before any request is made.
     */
    override fun getSubAccountInfo(gameId: String, callback: ICommonCallback<GetMySubAccountInfoResp>) {
        if (StringUtils.isNotEmpty(gameId)) {
            SubAccountModel.getSubAccountInfo(gameId, callback)
        } else {
            callback.onFail(-1, "gameId is null")
        }
    }

    fun batchGetSubAccountInfo(ids: List<String>, callback: ICommonCallback<List<SubAccountDBBean>>?) {
        SubAccountModel.batchGetSubAccountInfo(ids, callback)
    }

    fun setNotify(subAccountId: String, needNotify: Boolean) {
        SubAccountModel.setNotify(subAccountId, needNotify)
    }

    fun getMySubAccounts(callback: ICommonCallback<GetMySubAccountsResp>?) {
        SubAccountModel.getMySubAccounts(callback)
    }

    fun doNotDisturb(subAccountId: String, notify: Boolean) {
        SubAccountModel.doNotDisturb(subAccountId, notify)
    }

    /**
     * Listeners are only ever added, with no removal or duplicate check, so a listener added twice
     * is notified twice.
     */
    private val unsubscribeListeners = ArrayList<IGameOfficialUnsubscribeListener>()

    fun addUnSubscribeListener(listener: IGameOfficialUnsubscribeListener?) {
        if (null != listener) {
            unsubscribeListeners.add(listener)
        }
    }

    /**
     * Listeners are notified in the order they were added, each with the same subAccountId and
     * gameId.
     */
    fun notifyUnsubscribe(subAccountId: String, gameId: String?) {
        unsubscribeListeners.forEach {
            it.onUnsubscribe(subAccountId, gameId)
        }
    }

}
