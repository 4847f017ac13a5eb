/*
 * Keeps per-game icon notifications for the current user, both in memory and in the user's
 * database box, and sends the top notification of each game to the home list. Data comes in
 * through loadDataFromDb, which reads the box after startup or login, and through handleMessage,
 * which parses pushed JSON. Both paths sort each game's list by descending priority and end in
 * notifyDataChange. Until a load completes, pushed items are parked in pendingNotifies. The maps,
 * the pending list and state are guarded by synchronized on the controller.
 */
package com.yy.game.module.gameicon

import android.os.Message
import com.yy.appbase.abtest.StartABTestUtil
import com.yy.appbase.account.AccountUtil
import com.yy.appbase.core.DefaultController
import com.yy.appbase.data.BaseDBBean
import com.yy.appbase.data.GameIConNotifyDBBean
import com.yy.appbase.data.MyBox
import com.yy.appbase.service.IDBService
import com.yy.base.env.RuntimeContext
import com.yy.base.logger.MLog
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.StringUtils
import com.yy.base.utils.TimeUtils
import com.yy.base.utils.ToastUtils
import com.yy.framework.core.BaseMsgDef
import com.yy.framework.core.Environment
import com.yy.framework.core.Notification
import com.yy.framework.core.NotificationDef
import com.yy.hiyo.game.service.IGameCenterService
import com.yy.hiyo.game.service.bean.GamePlayContext
import com.yy.hiyo.game.service.protocol.GameLifeWrapper
import org.json.JSONObject
import java.util.Collections

class GameIconController(env:Environment?):DefaultController(env) {
    // 其他时期pending的数据
    private val pendingNotifies = mutableListOf<GameIConNotifyDBBean>()
    // 内部日志tag
    private val logTag = "GameIconController"
    // 初始态
    private val baseState = 1
    // 已经加载数据
    private val loadedState = 1 shl 1
    // 能接受消息
    private val activeState = 1 shl 2
    // 当前状态
    private var state = baseState
    // <gameId, MutableList<GameIConNotifyDBBean>> 游戏id:gameId对应的消息
    private val gameNotifies = mutableMapOf<String, MutableList<GameIConNotifyDBBean>>()
    // 限制
    private val notifyLimits = mutableMapOf<String, NotifyLimit>()
    // 消息先后排序
    private val notifyComparator = Comparator<GameIConNotifyDBBean> { o1, o2 -> o2.priority.compareTo(o1.priority) }
    // 刷新数据
    private val reloadTask = object : Runnable {
        // notifyDataChange posts this to run just after the earliest top notification's endTs, so
        // the reload drops expired entries from memory and the box.
        override fun run() {
            MLog.info(logTag,"reload data from db,some data time out")
            // 重新加载
            loadDataFromDb()
        }
    }

    /**
     * Per-key quota: limit caps how many receives count per day, with -1 meaning unlimited, and
     * intervalLimitMinus is the minimum gap in minutes between two sends. Instances live in
     * notifyLimits and start with currentReceive 0.
     */
    private data class NotifyLimit(private val limit:Int, private var currentReceive:Int, private val templateKey:String,
                                   private val intervalLimitMinus:Int) {
        /**
         * Starts at 0, so the first check for a key passes the interval test whenever the send
         * time is at least one interval long.
         */
        private var lastSendTime:Long = 0
        fun isTooFrequent(time:Long):Boolean{
            // 不限制
            if(limit == -1){
                return false
            }
            // The interval is converted to milliseconds. For example, intervalLimitMinus 5 gives
            // 300000, so a send at lastSendTime + 299999 is too frequent and one at + 300000 is
            // not. With limit -1 the interval is never checked.
            if(time - lastSendTime >= intervalLimitMinus * 60 * 1000){
                return false
            }
            return true
        }

        /**
         * Counts one receive and moves the interval start to this send time. Callers pass
         * notifySendTime, not the local clock.
         */
        fun recordReceive(time:Long){
            currentReceive ++
            lastSendTime = time
        }

        fun isLimitReached():Boolean{
            // 不限制
            if(limit == -1){
                return false
            }
            // The test is strictly greater: with limit 3, the fourth recorded receive is the first
            // to report reached.
            return currentReceive > limit
        }
    }

    /**
     * Once a game is preloaded, its held icon notifications are treated as consumed.
     */
    private val gameLifeListener = object : GameLifeWrapper() {
        override fun onPreloadGame(context: GamePlayContext?) {
            super.onPreloadGame(context)
            val gid = context?.gameInfo?.gid
            val list = if(gid != null) gameNotifies[gid] else null
            var handle = false
            // Only games holding at least one notification are handled; others are only logged.
            if(gid != null && list != null && list.size > 0){
                // 能处理消息
                handle = true
                 synchronized(this@GameIconController) {
                     // The game's whole list is removed from memory, and the same items are
                     // deleted from the box only while a user is logged in.
                     val removed = gameNotifies.remove(gid)
                     if (AccountUtil.getUid() > 0) {
                         val iDBService = this@GameIconController.serviceManager.getService(IDBService::class.java)
                         val box = iDBService?.boxForCurUser(GameIConNotifyDBBean::class.java)
                         box?.deleteItems(removed)
                     }
                 }
                // 刷新
                notifyDataChange()
            }
            MLog.info(logTag,"handle update game icon,handle:${handle}, gid:${gid}")
        }
    }

    /**
     * If startup has already finished, the load runs now: on a worker thread when the start A/B
     * test is on, inline otherwise. If not, the N_STARTUP_FINISHED notification triggers the first
     * load.
     */
    init {
        if (RuntimeContext.sIsAppStartFinished) {
            if (StartABTestUtil.isStartTest()) {
                YYTaskExecutor.execute(object : Runnable {
                    override fun run() {
                        loadDataFromDb()
                    }
                })
            } else {
                loadDataFromDb()
            }
        }
        val service = serviceManager.getService(IGameCenterService::class.java)
        service.registerGameLifecycle(gameLifeListener)
    }


    /**
     * Rebuilds gameNotifies from the current user's box. It needs a logged-in uid and an available
     * DB service and box; otherwise it returns with state unchanged.
     */
    private fun loadDataFromDb() {
        if(AccountUtil.getUid() <= 0){
            // 没有登录
            MLog.info(logTag, "loadDataFromDb not login")
            return
        }
        MLog.info(logTag, "loadDataFromDb begin")
        val iDBService = serviceManager.getService(IDBService::class.java)
        if (iDBService == null) {
            MLog.error(logTag, "loadDataFromDb service null!")
            return
        }
        val box = iDBService.boxForCurUser(GameIConNotifyDBBean::class.java)
        if (box == null) {
            MLog.error(logTag, "loadDataFromDb boxForCurUser null!")
            return
        }
        // 修改状态为已经加载
        state = this@GameIconController.loadedState
        // state is set to loadedState before this asynchronous read. Notifies arriving meanwhile
        // fail the activeState test in handleMessage and go to pendingNotifies.
        box.getAll(object : MyBox.IGetItemsCallBack<BaseDBBean> {
            override fun onLoaded(list: java.util.ArrayList<BaseDBBean>) {
                gameNotifies.clear()
                MLog.info(logTag, "get all data callback,size:" + list.size)
                // Groups are built in mapCache and copied into gameNotifies only after sorting.
                val mapCache = mutableMapOf<String, MutableList<GameIConNotifyDBBean>>()
                val invalid = mutableListOf<GameIConNotifyDBBean>()
                // 进行时间对比
                val timeNow = System.currentTimeMillis()
                //多线程操作数据
                synchronized(this@GameIconController){
                    // 添加非活跃态时接收到的数据
                    val pendings = pendingNotifies
                    // Pending notifies are merged into the loaded list, so they pass the same
                    // expiry, quota and grouping steps as stored ones.
                    if(pendings.isNotEmpty()){
                        list.addAll(pendings)
                        MLog.info(logTag, "add input datas:" + pendings)
                        pendingNotifies.clear()
                    }
                    // 分父游戏存储数据
                    list.forEach {
                        // The box was opened for GameIConNotifyDBBean, so each loaded item is cast
                        // to it.
                        val info = it as GameIConNotifyDBBean
                        // 已经读过、读取数据的时间已经过期的消息
                        if (info.isHasRead || info.endTs < timeNow) {
                            // Read items and items whose endTs is before timeNow skip grouping and
                            // quota counting, and are deleted from the box below.
                            invalid.add(info)
                            return@forEach
                        }
                        // 分父游戏存储数据
                        val list = mapCache[info.gameId] ?: mutableListOf<GameIConNotifyDBBean>().apply {
                            // A game's list is created the first time its gameId is seen.
                            mapCache[info.gameId] = this
                        }
                        // 记录限制
                        if(TimeUtils.isSameDay(timeNow, info.notifySendTime)){
                            // 同一天 才记录
                            (notifyLimits[info.key] ?:
                            NotifyLimit(info.limit, 0, info.key, info.intervalLimit).apply {
                                // Only notifies sent today count toward their key's quota. A key
                                // seen for the first time today gets a limit with zero receives,
                                // and recordReceive then counts this item.
                                notifyLimits[info.key] = this
                            }).recordReceive(info.notifySendTime)
                        }
                        // The item is grouped even when it was sent on another day; only the quota
                        // count depends on the day.
                        list.add(info)
                    }
                    // 非活跃数据
                    if (invalid.isNotEmpty()) {
                        MLog.info(logTag, "delete invalid notify size:" + invalid.size)
                        if (AccountUtil.getUid() > 0) {
                            // boxForCurUser targets the current user, so deletion runs only while
                            // someone is logged in.
                            serviceManager.getService(IDBService::class.java)?.boxForCurUser(GameIConNotifyDBBean::class.java)?.deleteItems(invalid)
                        }
                    }
                    // 排序
                    mapCache.forEach { ks ->
                        val key = ks.key
                        // Lists with one item need no sort. The comparator puts higher priority
                        // first, so priorities 3, 5, 1 become 5, 3, 1, and index 0 is the top
                        // notification.
                        val value = ks.value
                        // 是否需要排序
                        if(value.size >= 2){
                            // 值排序
                            Collections.sort(value, notifyComparator)
                        }
                        // After every game is copied, state becomes activeState and
                        // notifyDataChange runs, still inside the lock.
                        gameNotifies[key] = value
                    }
                    // 可以响应消息
                    state = activeState
                    // 通知数据改变,更新列表
                    notifyDataChange()
                }
            }
        })
    }

    /**
     * Handles pushed ON_RECEIVE_GAME_ICON_NOTIFY messages whose obj is a JSONObject; any other obj
     * is ignored.
     */
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        if(msg != null && msg.what == BaseMsgDef.ON_RECEIVE_GAME_ICON_NOTIFY){
            if(AccountUtil.getUid() <= 0){
                MLog.error(logTag, "user not login!!!!")
                return
            }
            MLog.info(logTag, "on receive notify:" + msg.obj)
            (msg.obj as? JSONObject)?.let {json ->
                GameIConNotifyDBBean().apply {
                    // Missing JSON fields fall back to the org.json opt defaults.
                    gameId = json.optString("gameId")
                    priority = json.optInt("priority")
                    iconUrl = json.optString("iconUrl")
                    content = json.optString("content")
                    startTs = json.optLong("startTs")
                    endTs = json.optLong("endTs")
                    // seq is the local receive time in milliseconds, stored as a string.
                    seq = "${System.currentTimeMillis()}"
                    notifySendTime = json.optLong("sendTime")
                    limit = json.optInt("limit")
                    intervalLimit = json.optInt("intervallimit")
                    key = json.optString("key")
                    isHasRead = false
                }.let {
                    // 校验数据
                    if(StringUtils.isEmpty(it.gameId) || it.endTs < System.currentTimeMillis()){
                        // 父游戏不能为空白 且 活动未结束
                        MLog.error(logTag, "input data is invalid!!!gameId:${it.gameId} endTs = ${it.endTs}")
                        // A notify with a blank gameId or an endTs already passed is rejected
                        // before any state, quota or box change.
                        return
                    }
                    //多线程操作数据
                    synchronized(this){
                        // 状态判断，添加数据
                        if(this.activeState and state > 0){
                            // 能接受消息
                            // 达到上限
                            if(TimeUtils.isSameDay(it.notifySendTime, System.currentTimeMillis())){
                                // 需要限制
                                val notifyLimit = notifyLimits[it.key] ?: NotifyLimit(it.limit, 0, it.key, it.intervalLimit).apply {
                                    // Quota checks apply only to notifies sent today; a new key
                                    // starts with zero receives.
                                    notifyLimits[it.key] = this
                                }
                                // 记录限制
                                if(notifyLimit.isTooFrequent(it.notifySendTime)){
                                    // 需要忽略掉
                                    MLog.info(logTag, "receive notify too fast")
                                    ToastUtils.showToast(mContext,"时间限制",0)
                                    // A too-frequent notify is dropped before it is counted,
                                    // stored or shown.
                                    return
                                }
                                // The receive is counted before the limit check. With limit 2, the
                                // third notify today is counted and then rejected.
                                notifyLimit.recordReceive(it.notifySendTime)
                                if(notifyLimit.isLimitReached()){
                                    MLog.info(logTag, "receive notify template is up to limit")
                                    ToastUtils.showToast(mContext,"达到上限",0)
                                    return
                                }
                            }
                            // 保存到数据库中
                            serviceManager.getService(IDBService::class.java)?.boxForCurUser(GameIConNotifyDBBean::class.java)?.addItem(it)
                            // 添加到内存中并排序 进行刷新
                            val ms = gameNotifies[it.gameId] ?: mutableListOf<GameIConNotifyDBBean>().apply {
                                gameNotifies[it.gameId] = this
                            }
                            ms.add(it)
                            //添加完毕排序
                            if(ms.size >= 2){
                                // Re-sorting keeps the highest priority at index 0, which
                                // notifyDataChange and handleMessageSync read.
                                Collections.sort(ms, notifyComparator)
                            }
                            MLog.info(logTag, "add receive data and notify")
                            notifyDataChange()
                        }else{
                            // 状态不对 缓存数据
                            serviceManager.getService(IDBService::class.java)?.boxForCurUser(GameIConNotifyDBBean::class.java)?.addItem(it)
                            MLog.info(logTag, "cache current data")
                            // Parked items are already in the box. loadDataFromDb merges
                            // pendingNotifies into its loaded list and clears it.
                            pendingNotifies.add(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * For QUERY_CURRENT_GAME_ICON_ID with a String gameId, returns the key of that game's top
     * notification when that key is not empty, and rt otherwise. Other messages go to the
     * superclass.
     */
    override fun handleMessageSync(msg: Message?): Any {
        if(msg != null && msg.what == BaseMsgDef.QUERY_CURRENT_GAME_ICON_ID){
            val rt = ""
            if(msg.obj is String){
                //多线程操作数据
                synchronized(this){
                    // 获取顶层数据
                    gameNotifies[msg.obj as String]?.let {
                        // 游戏消息不为空
                        if(it.size > 0){
                            // 获取游戏key
                            val key = it[0].key
                            if(StringUtils.isNotEmpty(key)){
                                return key.toString()
                            }
                        }
                    }
                }
            }
            return rt
        }
        return super.handleMessageSync(msg)
    }

    /**
     * Builds a map from gameId to its top notification and finds the earliest positive endTs among
     * those tops.
     */
    private fun notifyDataChange(){
        //监视数据变化
        val data = mutableMapOf<String, GameIConNotifyDBBean?>()
        var minEndTs = 0L
        //遍历拿取 Top数据,且记录最短的end ts
        synchronized(this) {
            gameNotifies.forEach {
                it.value[0].let { find ->
                    data[it.key] = find
                    // 尚未赋值，或 end ts 更早时更新
                    if (minEndTs == 0L || find.endTs in 1..(minEndTs - 1)) {
                        minEndTs = find.endTs
                    }
                }
            }
        }
        MLog.info(logTag, "notifyDataChange ${data}, nearest end ts:${minEndTs}")
        val now = System.currentTimeMillis()
        // With now 1000 and minEndTs 3000, reloadTask runs after 2100 ms, 100 ms past the end, so
        // that item is expired when the reload runs. Nothing is posted when there are no tops
        // (minEndTs 0) or the earliest end has already passed.
        if(minEndTs >= now){
            YYTaskExecutor.postToMainThread(reloadTask, (minEndTs - now) + 100)
        }
        //通知改变
        sendMessage(BaseMsgDef.UPDATE_HOME_LIST_GAME_ICON, 0, 0, data)
    }

    override fun notify(notification: Notification?) {
        super.notify(notification)
        val id = notification?.id
        // Startup completion covers the load that init skipped. An account change reloads for a
        // logged-in user and resets on logout.
        if (id == NotificationDef.N_STARTUP_FINISHED) {
            //app启动后加载数据
            loadDataFromDb()
        } else if (id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED) {
            // 监听用户登出、登入事件
            if(AccountUtil.getUid() > 0){
                // 登入
                loadDataFromDb()
            }else{
                reset()
            }
        }
    }

    /**
     * Returns to baseState with empty maps and an empty pending list, and removes any posted
     * reloadTask so that reload is dropped.
     */
    private fun reset(){
        //多线程操作数据
        synchronized(this) {
            // 设置非活跃状态
            gameNotifies.clear()
            notifyLimits.clear()
            pendingNotifies.clear()
            // 重置状态
            state = baseState
            YYTaskExecutor.removeRunnableFromMainThread(reloadTask)
        }
    }
}
