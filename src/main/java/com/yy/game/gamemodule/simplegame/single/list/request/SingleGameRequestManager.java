/*
 * Keeps the single-game list and joins it with locally stored play records. requestList passes
 * through doRequest, which ignores the call while a request is pending and answers onNoUpdate
 * within 30 seconds of the last success. It fails when no user id is set, and otherwise posts a
 * RequestTask whose response callback writes back into this object's fields. loadLocalPlayInfo
 * loads play records once. applyLocalPlayInfo waits until both the server response and the local
 * load have finished, in either order, then tags matching items, sorts them and hands the list to
 * the listener.
 */
package com.yy.game.gamemodule.simplegame.single.list.request;

import android.os.SystemClock;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.FP;
import com.yy.base.utils.StringUtils;
import com.yy.hiyo.game.base.bean.GamePlayInfo;
import com.yy.hiyo.game.base.bean.SingleGameListItem;
import com.yy.hiyo.game.base.helper.ModifyJsGameHelper;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingleGameRequestManager {
    private SingleGameRequestListener listener;
    /**
     * Set when a request starts and cleared by the response callback, which can run on another
     * thread, hence volatile.
     */
    volatile boolean requesting = false;
    /**
     * -1 means no successful response yet, which disables the throttle.
     */
    long lastRequestTime = -1L;
    /**
     * Raw body of the last applied response; an identical body later skips the rebuild.
     */
    volatile String cachedResponse = null;
    /**
     * Written by the response callback on any response; together with localLoaded it gates
     * applyLocalPlayInfo.
     */
    boolean responded = false;
    private boolean localLoaded = false;
    /**
     * Filled once by loadLocalPlayInfo with records of game model 3 only.
     */
    private List<GamePlayInfo> localPlayInfos = new ArrayList();
    String version = "";
    /**
     * Copy-on-write, so an iterator already taken over the list keeps its snapshot while this
     * class clears and refills it.
     */
    CopyOnWriteArrayList<SingleGameListItem> gameItems = new CopyOnWriteArrayList();
    private boolean localLoadStarted = false;

    public SingleGameRequestManager(SingleGameRequestListener listener) {
        this.listener = listener;
    }

    public void requestList() {
        this.doRequest(this.listener, false);
    }

    /**
     * Shared by requestList and the one-time retry from the response callback. A call made while
     * requesting is true is dropped without any callback.
     */
    final void doRequest(SingleGameRequestListener callback, boolean retry) {
        if (!this.requesting) {
            // Example: a last success at uptime 100000 ms and now at 120000 ms gives 20000, under
            // 30000, so callback.onNoUpdate is called instead; at 131000 ms a new request goes
            // out.
            long now = SystemClock.uptimeMillis();
            // Within 30 seconds of the last successful response no new request is sent.
            if (now <= 0L || this.lastRequestTime <= 0L || now - this.lastRequestTime >= 30000L) {
                MLog.info("SingleGameRequestManager", "[requestSingleGameList]", new Object[0]);
                // Set before the uid check so a concurrent call is dropped; the failure branch
                // sets it back.
                this.requesting = true;
                if (AccountUtil.getUid() > 0L) {
                    YYTaskExecutor.execute(new RequestTask(this, retry, callback));
                } else {
                    this.requesting = false;
                    MLog.error("SingleGameRequestManager", "[requestSingleGameList] wrong uid: %d", new Object[]{AccountUtil.getUid()});
                    if (callback != null) {
                        callback.onFailure(new RuntimeException("not logined!"));
                    }
                }
            } else if (callback != null) {
                callback.onNoUpdate();
            }

        }
    }

    /**
     * Carries the retry flag and the caller's callback to SingleGameListResponseCallback, which
     * reaches the shared state through manager.
     */
    static class RequestTask implements Runnable {
        final SingleGameRequestManager manager;
        final boolean retry;
        final SingleGameRequestListener callback;

        RequestTask(SingleGameRequestManager manager, boolean retry, SingleGameRequestListener callback) {
            this.manager = manager;
            this.retry = retry;
            this.callback = callback;
        }

        /**
         * Sends the count of held items and the held version with the request; before the first
         * success these are 0 and the initial empty version.
         */
        @Override
        public void run() {
            (new SingleGameListRequestV2(this.manager.gameItems.size(), this.manager.version, new SingleGameListResponseCallback(this))).execute();
        }
    }

    /**
     * Does nothing until both localLoaded and responded are true, so whichever of the two loads
     * finishes second triggers the merge. Each record is compared with every item by non-empty
     * gameId, and a matching item gets that record; if two records share an id, the later one
     * wins. Items with no match keep whatever playInfo they already held.
     */
    final void applyLocalPlayInfo() {
        if (this.localLoaded && this.responded) {
            if (FP.empty(this.localPlayInfos)) {
                MLog.info("SingleGameRequestManager", "notifyDataSortStart no record", new Object[0]);
                this.sortAndNotify();
            } else {
                Iterator infoIterator = this.localPlayInfos.iterator();

                while (infoIterator.hasNext()) {
                    GamePlayInfo playInfo = (GamePlayInfo) infoIterator.next();
                    if (playInfo != null) {
                        Iterator itemIterator = this.gameItems.iterator();

                        while (itemIterator.hasNext()) {
                            SingleGameListItem item = (SingleGameListItem) itemIterator.next();
                            if (item != null && StringUtils.isNotEmpty(playInfo.getGameId()) &&
                                    StringUtils.isNotEmpty(item.getGameId()) &&
                                    playInfo.getGameId().equals(item.getGameId())) {
                                item.playInfo = playInfo;
                            }
                        }
                    }
                }

                this.sortAndNotify();
            }

        }
    }

    /**
     * Puts null items last, then items without playInfo, then orders by play count descending,
     * with ties going to the later latestPlayTs. Example: counts 5 and 3 put the 5 first; counts 4
     * and 4 with timestamps 200 and 100 put the 200 first.
     */
    private Comparator<SingleGameListItem> playComparator = new Comparator<SingleGameListItem>() {
        public int compare(SingleGameListItem first, SingleGameListItem second) {
            if (first == null) {
                return second == null ? 0 : 1;
            } else if (second == null) {
                return -1;
            } else {
                GamePlayInfo firstInfo = first.playInfo;
                GamePlayInfo secondInfo = second.playInfo;
                if (firstInfo == null) {
                    return secondInfo == null ? 0 : 1;
                } else if (secondInfo == null) {
                    return -1;
                } else {
                    int firstCount = firstInfo.getPlayCount();
                    int secondCount = secondInfo.getPlayCount();
                    if (firstCount > secondCount) {
                        return -1;
                    } else if (firstCount < secondCount) {
                        return 1;
                    } else {
                        return Long.compare(secondInfo.getLatestPlayTs(), firstInfo.getLatestPlayTs());
                    }
                }
            }
        }
    };

    /**
     * Sorts, then replaces gameItems' contents in place and passes that same list instance to the
     * listener.
     */
    private void sortAndNotify() {
        MLog.info("SingleGameRequestManager", "notifyDataSortCompleted single game list: %s", new Object[]{this.gameItems});
        List result = this.sortGameList(this.gameItems);
        this.gameItems.clear();
        this.gameItems.addAll(result);
        if (this.listener != null) {
            this.listener.onListUpdated(this.gameItems);
        }

    }

    /**
     * Runs at most once per instance. If GameInfoModule is missing, debug builds throw and other
     * builds mark the load finished with no records, so the server list is still sorted and
     * delivered.
     */
    public void loadLocalPlayInfo() {
        if (!this.localLoadStarted) {
            this.localLoadStarted = true;
            MLog.info("SingleGameRequestManager", "getLocalGamePlayInfo", new Object[0]);
            GameInfoModule module = KvoModuleManager.getModule(GameInfoModule.class);
            if (module == null) {
                if (RuntimeContext.sIsDebuggable) {
                    throw new IllegalStateException("getLocalGamePlayInfo GameInfoModule == null");
                }

                MLog.info("SingleGameRequestManager", "getLocalGamePlayInfo GameInfoModule == null", new Object[0]);
                this.localLoaded = true;
                this.applyLocalPlayInfo();
            } else {
                module.getSelectGameModelData(3, new GameInfoModuleData.MatchCallback() {
                    public void onGetResult(List<GamePlayInfo> list) {
                        MLog.info("SingleGameRequestManager", "getLocalGamePlayInfo onGetResult game play info:%s", new Object[]{list});
                        // Set before the empty check, so an empty result still counts as loaded.
                        SingleGameRequestManager.this.localLoaded = true;
                        if (!FP.empty(list)) {
                            Iterator iterator = list.iterator();

                            while (iterator.hasNext()) {
                                GamePlayInfo playInfo = (GamePlayInfo) iterator.next();
                                // The query already asks for model 3, but each record is checked
                                // again and null entries are dropped.
                                if (playInfo != null && playInfo.getGameModel() == 3) {
                                    SingleGameRequestManager.this.localPlayInfos.add(playInfo);
                                }
                            }

                            MLog.info("SingleGameRequestManager", "cache game play info list: " + SingleGameRequestManager.this.localPlayInfos, new Object[0]);
                        }

                        SingleGameRequestManager.this.applyLocalPlayInfo();
                    }
                });
            }

        }
    }

    /**
     * Sorts a copy, so the input is untouched until sortAndNotify writes the result back. Each
     * item's dataItem is collected in sorted order and passed with the copy to modifyJsGame.
     * Exceptions from modifyJsGame are rethrown in debug builds and otherwise ignored, and the
     * sorted copy is returned.
     */
    private List<SingleGameListItem> sortGameList(List<SingleGameListItem> items) {
        ArrayList copy = new ArrayList(items);
        Collections.sort(copy, this.playComparator);
        CopyOnWriteArrayList dataItems = new CopyOnWriteArrayList();
        Iterator iterator = copy.iterator();

        while (iterator.hasNext()) {
            SingleGameListItem item = (SingleGameListItem) iterator.next();
            dataItems.add(item.dataItem);
        }

        try {
            ModifyJsGameHelper.Companion.modifyJsGame(dataItems, copy);
        } catch (Exception e) {
            if (RuntimeContext.sIsDebuggable) {
                throw new RuntimeException(e);
            }
        }

        return copy;
    }
}
