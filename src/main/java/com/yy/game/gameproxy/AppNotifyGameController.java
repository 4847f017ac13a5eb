/*
 * Pushes signal strength readings to one game. startMonitoring registers for network-state
 * notifications, a telephony signal listener and a Wi-Fi RSSI broadcast receiver, and
 * stopMonitoring undoes all of these and clears the KVO bindings. registerNotify records the game
 * id and, for the onNetWorkStrengthChange event, binds the shared SingnalStrenBean to this
 * controller through KvoBinder. Both listeners write the network type and dbm into that bean, and
 * the binder routes changes of its dbm field to onSingnalStrenChanged, which passes the bean to
 * the game through cocosProxyService. The two listeners share one throttle timestamp.
 */
package com.yy.game.gameproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.cocosproxy.IAppNotifyGameFunction;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.event.kvo.helper.KvoBinder;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemServiceUtils;
import com.yy.base.utils.network.NetworkUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.framework.core.NotificationDef;
import com.yy.game.bean.SingnalStrenBean;
import com.yy.hiyo.game.service.ICocosProxyService;

import java.util.HashSet;
import java.util.Set;

/**
 * APP的事件 通知JS异步主动调用,例如网络变化
 *
 */
@Deprecated
public class AppNotifyGameController extends DefaultController implements IAppNotifyGameFunction {

    private final Set<Integer> sessionIds = new HashSet<>();
    /**
     * Read at construction and refreshed on each N_NETWORK_STATE_CHANGE; it decides which of the
     * two listeners may write to the bean.
     */
    int networkType;
    /**
     * Overwritten by each registerNotify, so readings go to the most recently registered game.
     */
    String gameId;
    ICocosProxyService cocosProxyService;

    public AppNotifyGameController(Environment environment, ICocosProxyService cocosProxyService) {
        super(environment);
        networkType = NetworkUtils.getNetworkType(mContext);
        this.cocosProxyService = cocosProxyService;
    }

    /**
     * The notification is registered before the try, so it stays registered even if the telephony
     * listener or the receiver registration throws; such failures are only logged.
     */
    public void startMonitoring() {
        NotificationCenter.getGlobalInstance()
                .register(NotificationDef.N_NETWORK_STATE_CHANGE, this);

        try {
            listenSignalStrength(mContext, signalListener);
            mContext.registerReceiver(wifiRssiReceiver, new IntentFilter("android.net.wifi.RSSI_CHANGED"));
        } catch (Exception e) {
            MLog.error("AppNotifyGameController", e);
        }
    }

    /**
     * unregisterReceiver throws when the receiver was never registered; the catch logs that, and
     * the notification and KVO cleanup after it still run.
     */
    public void stopMonitoring() {
        try {
            stopListenSignalStrength(mContext, signalListener);
            mContext.unregisterReceiver(wifiRssiReceiver);
        } catch (Exception e) {
            MLog.error("AppNotifyGameController", e);
        }
        NotificationCenter.getGlobalInstance()
                .unregister(NotificationDef.N_NETWORK_STATE_CHANGE, this);
        kvoBinder.clearAllKvoConnections();
    }

    /**
     * 设置要通知的游戏
     */
    @Override
    public void registerNotify(String id, long extendID, int function) {
        // Any function updates gameId, but only the signal-strength event binds the bean.
        gameId = id;
        if (function == CocosProxyType.onNetWorkStrengthChange.getEvent()) {
            bindSignalStrength(signalStrength);
        }

    }

    @Override
    public void unRegisterNotify(String id, long extendID, int function) {
        // Clears the connection by the bean's class name rather than by the passed instance.
        if (function == CocosProxyType.onNetWorkStrengthChange.getEvent()) {
            unbindSignalStrength(signalStrength);
        }
    }

    private final KvoBinder kvoBinder = new KvoBinder(this);

    public void bindSignalStrength(SingnalStrenBean singnalStrenBean) {
        MLog.info("AppNotifyGameController", "bindingRoomData");
        kvoBinder.singleBindSourceTo(singnalStrenBean);
    }

    public void unbindSignalStrength(SingnalStrenBean singnalStrenBean) {
        MLog.info("AppNotifyGameController", "bindingRoomData");
        kvoBinder.clearKvoConnection(SingnalStrenBean.class.getName());
    }


    /**
     * Bound to the bean's dbm field; the bean is taken from the intent and the game call is handed
     * to YYTaskExecutor instead of being made inline.
     */
    @KvoMethodAnnotation(
            name = "dbm",
            sourceClass = SingnalStrenBean.class,
            thread = 1
    )
    public void onSingnalStrenChanged(KvoEventIntent intent) {
        final SingnalStrenBean bean = (SingnalStrenBean) intent.source();
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                cocosProxyService.appNotifyGame(gameId, CocosProxyType.onNetWorkStrengthChange.getEvent(), bean);
            }
        });
    }


    /**
     * LISTEN_SIGNAL_STRENGTHS subscribes the listener, and stopListenSignalStrength passes
     * LISTEN_NONE to end that subscription.
     */
    public static void listenSignalStrength(Context contex, PhoneStateListener listener) {
        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(contex);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public static void stopListenSignalStrength(Context contex, PhoneStateListener listener) {
        TelephonyManager telephonyManager = SystemServiceUtils.getTelephonyManager(contex);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        int id = notification.id;
        if (id == NotificationDef.N_NETWORK_STATE_CHANGE) {
            networkType = NetworkUtils.getNetworkType(mContext);
        }

    }

    /**
     * One bean shared by both listeners and by the KVO binding, so its field writes are what reach
     * the game.
     */
    public volatile SingnalStrenBean signalStrength = new SingnalStrenBean();

    /**
     * Shared throttle for both listeners: after an accepted update at 10000 ms, updates from
     * either listener at 11500 are dropped and one at 12100 is accepted.
     */
    long lastSignalUpdate = 0;
    PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // The telephony listener ignores network types 0 and 1; type 1 is handled by the RSSI
            // receiver below.
            if (networkType == 1 || networkType == 0) {
                return;
            }

            if (System.currentTimeMillis() - lastSignalUpdate < MIN_SIGNAL_UPDATE_FREQUENCY) {
                return;
            }
            lastSignalUpdate = System.currentTimeMillis();

            // Takes the tenth space-separated token of SignalStrength.toString() as dbm; with
            // fewer than ten tokens dbm stays 0.
            String ssignal = signalStrength.toString();
            String[] parts = ssignal.split(" ");
            int dbm = 0;
            if (parts.length >= 10) {
                dbm = StringUtils.safeParseInt(parts[9]);
            }
            int asu = signalStrength.getGsmSignalStrength();

            // Standard GSM conversion from ASU to dBm, dBm = -113 + 2 × ASU; e.g. ASU 20 gives
            // -73.
            int nNetworkDbm = -113 + asu * 2;

            // Type 4 uses the parsed dbm, while types 3 and 2 use the ASU-derived value; any other
            // type leaves the bean unchanged, though the throttle timestamp has already moved.
            if (networkType == 4) {
                AppNotifyGameController.this.signalStrength.setNetWorkType(networkType);
                AppNotifyGameController.this.signalStrength.setDbm(dbm);
            } else if (networkType == 3) {
                AppNotifyGameController.this.signalStrength.setNetWorkType(networkType);
                AppNotifyGameController.this.signalStrength.setDbm(nNetworkDbm);
            } else if (networkType == 2) {
                AppNotifyGameController.this.signalStrength.setNetWorkType(networkType);
                AppNotifyGameController.this.signalStrength.setDbm(nNetworkDbm);
            }


            super.onSignalStrengthsChanged(signalStrength);
        }
    };


    public BroadcastReceiver wifiRssiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Logs every broadcast at debug level, before the type and throttle checks.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("Rssi", "RSSI changed");
            }

            // Only network type 1 takes its strength from the RSSI broadcast.
            if (networkType != 1) {
                return;
            }
            // 限制频率
            if (System.currentTimeMillis() - lastSignalUpdate < MIN_SIGNAL_UPDATE_FREQUENCY) {
                return;
            }
            lastSignalUpdate = System.currentTimeMillis();

            signalStrength.setNetWorkType(1);
            signalStrength.setDbm(NetworkUtils.getWifiStrength(mContext));
        }
    };
    /**
     * 两次推送信号强度变化的最小间隔
     */
    protected static int MIN_SIGNAL_UPDATE_FREQUENCY = 2000;
}
