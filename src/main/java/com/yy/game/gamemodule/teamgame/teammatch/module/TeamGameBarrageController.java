/*
 * Sends and receives short team messages ("barrages") over a broadcast channel keyed by team id,
 * and hands each one to weakly held listeners on the main thread. The constructor registers a
 * notify handler once. Incoming notifies are filtered by uri, broadcast type, data type and
 * sender, then join the same dispatch path that locally sent messages use. Each dispatched message
 * is also appended to the KVO list in BarrageData, so observers can bind to the history. Default
 * messages come from unified config for the current team id, and destroy unregisters the handler.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.DataStatus;
import com.yy.appbase.unifyconfig.BssCode;
import com.yy.appbase.unifyconfig.UnifyConfig;
import com.yy.appbase.unifyconfig.config.AConfigData;
import com.yy.appbase.unifyconfig.config.TeamGameMatchMsgsConfig;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.event.kvo.list.KvoList;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.services.BarrageListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchBarrageService;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.proto.ProtoManager;
import com.yy.hiyo.proto.callback.IProtoNotify;

import common.Header;

import ikxd.through.KxdThrough;
import ikxd.through.SendMessageNotify;
import ikxd.through.SendMessageReq;
import ikxd.through.ThroughType;
import ikxd.through.Uri;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okio.ByteString;

public class TeamGameBarrageController implements TeamMatchBarrageService {
    /**
     * Listeners are held through weak references, and cleared entries are pruned whenever
     * register, unregister or dispatch walks the list.
     */
    private List<WeakReference<BarrageListener>> barrageListeners = new ArrayList<>();
    private String teamId;
    private DefaultBarrages defaultBarrages = new DefaultBarrages();
    private BarrageData barrageData = new BarrageData();
    /**
     * Makes registerNotify2 register the handler at most once per instance.
     */
    private volatile boolean registered = false;
    /**
     * Elapsed-realtime timestamp of the last accepted send. It starts at 0 and drives the
     * two-second throttle in sendBarrage.
     */
    private long lastSendTime;


    public TeamGameBarrageController() {
        registerNotify2();
    }

    @Override
    public void setTeamId(String teamId) {
        // The id is stored even when empty, but an empty id skips the config load, so previously
        // loaded defaults stay.
        this.teamId = teamId;
        if (!TextUtils.isEmpty(teamId)) {
            defaultBarrages.loadData(this.teamId);
        }
    }

    @Override
    public void sendBarrage(String teamId, BarrageInfo info) {
        if (info == null || TextUtils.isEmpty(teamId)) {
            MLog.info(TAG, "danmu params is not valid,teamId:" + teamId + " danmu:" + info);
            return;

        }

        long curTs = SystemClock.elapsedRealtime();
        // For example, with a last send at 10000 ms, a send at 11500 ms gives a gap of 1500 < 2000
        // and is dropped with a toast, while a send at 12000 ms passes.
        if (curTs - lastSendTime < 2 * 1000) {
            ToastUtils.showToast(RuntimeContext.sApplicationContext, ResourceUtils.getString(R.string.barrage_send_too_fast), 0);
            return;
        }

        lastSendTime = SystemClock.elapsedRealtime();

        // The request is built and sent on a background executor. The message is then dispatched
        // locally, because the server's broadcast of our own message is dropped by the uid filter
        // in the notify handler.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The payload is the info's JSON encoded as UTF-8, tagged with barrage_cmd and
                // broadcast to teamId; receivers check the same type and data_type.
                SendMessageReq req = new SendMessageReq.Builder()
                        .type(ThroughType.ThroughTypeBroadcast)
                        .data_type(barrage_cmd)
                        .data(ByteString.encodeUtf8(info.toJson()))
                        .broadcast_id(teamId)
                        .build();
                Header header = ProtoManager.getInstance().getHeader(KXDT_PROTO_SERVICE);
                KxdThrough sendThrough = new KxdThrough.Builder()
                        .header(header)
                        .uri(Uri.kUriSendMessageReq)
                        .send_message_req(req)
                        .build();
                // With a null callback no response is handled, so the local dispatch below happens
                // whatever the send outcome.
                ProtoManager.getInstance().send(sendThrough, null);
                dispatchBarrage(info);
            }
        });
    }

    @Override
    public synchronized void registerListener(BarrageListener barrageListener) {
        if (barrageListener == null) {
            return;
        }

        // Compares by identity, so a listener already registered is not added twice; cleared
        // references met during the scan are removed.
        Iterator<WeakReference<BarrageListener>> iterator = barrageListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<BarrageListener> ref = iterator.next();
            if (ref == null || ref.get() == null) {
                iterator.remove();
            } else {
                if (ref.get() == barrageListener) {
                    return;
                }
            }
        }
        barrageListeners.add(new WeakReference<>(barrageListener));
    }

    @Override
    public synchronized void unregisterListener(BarrageListener barrageListener) {
        if (barrageListener == null) {
            return;
        }

        // Stops at the first match, so stale references after it are left for a later scan.
        Iterator<WeakReference<BarrageListener>> iterator = barrageListeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<BarrageListener> ref = iterator.next();
            if (ref == null || ref.get() == null) {
                iterator.remove();
            } else {
                if (ref.get() == barrageListener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    @Override
    public DefaultBarrages getDefaultBarrages() {
        // Reloads on every call so the returned object reflects the current config for the team.
        if (!TextUtils.isEmpty(teamId)) {
            defaultBarrages.loadData(teamId);
        }
        return defaultBarrages;
    }

    @Override
    public BarrageData getBarrageData() {
        return barrageData;
    }


    /**
     * Decodes and filters broadcast notifies; subclasses only decide what to do with a barrage
     * that passed.
     */
    private static abstract class BarrageNotifyHandler implements IProtoNotify<KxdThrough> {

        @Override
        public String serviceName() {
            return KXDT_PROTO_SERVICE;
        }

        public void handleSendMessageNotify(@NonNull KxdThrough kxdThrough) {
            // Parsing runs on a background executor, and any exception is logged and swallowed, so
            // a bad notify drops only that message.
            YYTaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        SendMessageNotify notify = kxdThrough.send_message_notify;
                        ThroughType type = notify.type;
                        long dataType = notify.data_type;

                        // Only send-message notifies that are broadcasts and carry barrage_cmd as
                        // their data type get through to parsing.
                        if (kxdThrough.uri != Uri.kUriSendMessageNotify) {
                            MLog.info(TAG, "uri not match:" + kxdThrough.uri);
                            return;
                        }

                        if (type != ThroughType.ThroughTypeBroadcast) {
                            MLog.info(TAG, "send type not match:" + type);
                            return;
                        }

                        if (dataType != barrage_cmd) {
                            MLog.info(TAG, "dataType not match:" + dataType);
                            return;
                        }

                        BarrageInfo danmu = JsonParser.parseJsonObject(
                                notify.data.utf8(), BarrageInfo.class);
                        if (danmu == null) {
                            MLog.info(TAG, "parse danmu info null");
                            return;
                        }

                        //过滤自己
                        if (danmu.user == null || danmu.user.uid == AccountUtil.getUid()) {
                            // Messages with no user are dropped too. Our own messages were already
                            // dispatched when sent, so showing the echo would duplicate them.
                            return;
                        }

                        onBarrageReceived(notify.broadcast_id, danmu);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MLog.error(TAG, "parse broadcast err:" + e.getMessage());
                    }
                }
            });

        }

        abstract void onBarrageReceived(String teamId, BarrageInfo danmu);

        @Override
        public void onNotify(@NonNull KxdThrough kxdThrough) {
            handleSendMessageNotify(kxdThrough);
        }
    }

    /**
     * 监听广播消息
     */
    private BarrageNotifyHandler barrageNotify = new BarrageNotifyHandler() {
        // The broadcast team id is not checked here, so every received barrage is dispatched.
        @Override
        void onBarrageReceived(String teamId, final BarrageInfo danmu) {
            dispatchBarrage(danmu);
        }
    };

    @Override
    public void destroy() {
        ProtoManager.getInstance().unregisterNotify(barrageNotify);
    }


    /**
     * Called from the constructor; the flag and the synchronized modifier stop a second
     * registration of the same handler.
     */
    private synchronized void registerNotify2() {
        if (registered) {
            return;
        }
        registered = true;
        ProtoManager.getInstance().registerNotify(barrageNotify);
    }

    /**
     * The lock covers only posting the task; the list work itself runs later on the main thread.
     */
    private synchronized void dispatchBarrage(final BarrageInfo danmu) {
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // Appended to the history before the listener check, so history is kept even when
                // nobody is listening.
                barrageData.barrages.add(danmu);

                if (barrageListeners.isEmpty()) {
                    return;
                }

                Iterator<WeakReference<BarrageListener>> iterator = barrageListeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference<BarrageListener> wr = iterator.next();
                    if (wr == null || wr.get() == null) {
                        iterator.remove();
                    } else {
                        BarrageListener listener = wr.get();
                        if (listener == null) {
                            continue;
                        }
                        // Each listener gets its own single-element list, so one listener changing
                        // it does not affect the others.
                        List<BarrageInfo> danmus = new ArrayList<>();
                        danmus.add(danmu);
                        listener.onReceiveBarrages(danmus);
                    }
                }
            }
        });
    }

    /**
     * KVO source whose barrages list collects every dispatched message, sent or received.
     */
    public static final class BarrageData extends KvoSource {
        public static final String Kvo_barrages = "barrages";

        @KvoFieldAnnotation(name = Kvo_barrages)
        public final KvoList<BarrageInfo> barrages = new KvoList<>(this, Kvo_barrages);
    }

    public static final class DefaultBarrages extends KvoSource {
        public static final String Kvo_defBarrages = "mDefBarrages";
        @KvoFieldAnnotation(name = Kvo_defBarrages)
        public final List<String> mDefBarrages = new ArrayList<>();
        public final DataStatus mBarrageState = new DataStatus();

        /**
         * Marks the state failed when the config is absent, of another type, or has no entry for
         * the team. On success, setValue updates mDefBarrages under its KVO name so bound
         * observers are notified.
         */
        public void loadData(String teamId) {
            AConfigData configData = UnifyConfig.INSTANCE.getConfigData(BssCode.TEAM_GAME_MATCH_MSGS);
            if (!(configData instanceof TeamGameMatchMsgsConfig)) {
                mBarrageState.fail();
                return;
            }
            TeamGameMatchMsgsConfig matchMsgsConfig = ((TeamGameMatchMsgsConfig) configData);
            TeamGameMatchMsgsConfig.TeamMatchMsgs teamMsgs = matchMsgsConfig.getTeamMsgs(teamId, true);
            if (teamMsgs != null) {
                setValue(Kvo_defBarrages, teamMsgs.getMsgs());
                mBarrageState.success();
            } else {
                mBarrageState.fail();
            }
        }
    }

    private static final String TAG = "TeamGameBarrageController";
    /**
     * The service name used both for the outgoing header and for matching incoming notifies.
     */
    private static final String KXDT_PROTO_SERVICE = "ikxd_through_d";
    /**
     * The data type shared by sending and by the incoming filter; both sides must agree on it.
     */
    private static final long barrage_cmd = 3;
}
