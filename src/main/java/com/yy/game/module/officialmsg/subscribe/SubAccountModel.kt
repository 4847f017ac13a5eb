/*
 * Wraps the sub-account RPCs and one local store. Each request is built and sent through
 * ProtoManager. Most replies go through RpcCallback, which logs them by operation name and turns
 * each into onSuccess or onFail on the caller's ICommonCallback. The notify setting is kept in two
 * places: doNotDisturb tells the server, while setNotify only writes a local flag.
 * batchGetSubAccountInfo reads the current user's database rows instead of the network.
 */
package com.yy.game.module.officialmsg.subscribe

import com.yy.appbase.callback.ICommonCallback
import com.yy.appbase.data.MyBox
import com.yy.appbase.data.SubAccountDBBean
import com.yy.appbase.service.IDBService
import com.yy.appbase.service.ServiceManagerProxy
import com.yy.base.logger.MLog
import com.yy.base.utils.SettingFlags
import com.yy.hiyo.proto.ProtoManager
import com.yy.hiyo.proto.callback.IProtoCallback
import net.ihago.base.api.subaccount.DoNotDisturbReq
import net.ihago.base.api.subaccount.GetMySubAccountInfoReq
import net.ihago.base.api.subaccount.GetMySubAccountInfoResp
import net.ihago.base.api.subaccount.GetMySubAccountsReq
import net.ihago.base.api.subaccount.GetMySubAccountsResp
import net.ihago.base.api.subaccount.SubReq
import net.ihago.base.api.subaccount.SubResp
import net.ihago.base.api.subaccount.UnSubReq
import net.ihago.base.api.subaccount.UnSubResp

/**
 * 游戏官方号(子账号): 订阅、退订、查询, 以及本地的提醒开关
 */
object SubAccountModel {
    private const val TAG = "SubAccountModel"

    fun subscribe(subAccountId: String, callback: ICommonCallback<SubResp>?) {
        ProtoManager.getInstance().sendRpc(SubReq.Builder().sub_account_id(subAccountId).build(), RpcCallback("subscribe", callback))
    }

    fun unSubscribe(subAccountId: String, callback: ICommonCallback<UnSubResp>?) {
        ProtoManager.getInstance().sendRpc(UnSubReq.Builder().sub_account_id(subAccountId).build(), RpcCallback("unSubscribe", callback))
    }

    fun getSubAccountInfo(gameId: String, callback: ICommonCallback<GetMySubAccountInfoResp>?) {
        ProtoManager.getInstance().sendRpc(GetMySubAccountInfoReq.Builder().game_id(gameId).build(), RpcCallback("getSubAccountInfo", callback))
    }

    fun getMySubAccounts(callback: ICommonCallback<GetMySubAccountsResp>?) {
        ProtoManager.getInstance().sendRpc(GetMySubAccountsReq.Builder().build(), SubAccountsCallback(callback))
    }

    /**
     * The server field is the inverse of notify, so notify=true sends do_not_disturb=false. No
     * result reaches the caller.
     */
    fun doNotDisturb(subAccountId: String, notify: Boolean) {
        ProtoManager.getInstance().sendRpc(
            DoNotDisturbReq.Builder().sub_account_id(subAccountId).do_not_disturb(!notify).build(), DoNotDisturbCallback()
        )
    }

    fun setNotify(subAccountId: String, needNotify: Boolean) {
        // Local only and keyed per account, e.g. id 42 is stored under sub_account_notify_42.
        // Nothing is sent to the server.
        SettingFlags.setBoolean("sub_account_notify_$subAccountId", needNotify)
    }

    /**
     * Loads every stored row and keeps those whose id appears in ids, in database order rather
     * than ids order. Unknown ids are left out and repeated ids add nothing. Fails with -1 when
     * the database service or the box is missing.
     */
    fun batchGetSubAccountInfo(ids: List<String>, callback: ICommonCallback<List<SubAccountDBBean>>?) {
        val box = ServiceManagerProxy.getService(IDBService::class.java)?.boxForCurUser(SubAccountDBBean::class.java)
        if (box == null) {
            callback?.onFail(-1, "no db")
            return
        }
        box.getAll(MyBox.IGetItemsCallBack<SubAccountDBBean> { list -> callback?.onSuccess(list.filter { ids.contains(it.id) }) })
    }

    private class RpcCallback<T>(private val name: String, private val callback: ICommonCallback<T>?) : IProtoCallback<T>() {
        override fun onResponse(message: T, code: Long, msg: String?) {
            MLog.info(TAG, "$name code:$code, msg:$msg")
            // On a code ProtoManager counts as success, the message is passed on. Otherwise the
            // Long code is narrowed with toInt before onFail.
            if (ProtoManager.isSuccessCode(code)) callback?.onSuccess(message) else callback?.onFail(code.toInt(), msg)
        }

        override fun retryWhenTimeout(canRetry: Boolean): Boolean {
            // A timeout is reported as -1 with the operation name in the message, and false is
            // returned.
            callback?.onFail(-1, "$name timeout")
            return false
        }

        override fun retryWhenError(canRetry: Boolean, reason: String?, code: Int): Boolean {
            callback?.onFail(code, reason)
            return false
        }
    }
}
