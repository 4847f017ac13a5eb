// Stand-in for the host app's long-connection client (com.yy.hiyo.proto.ProtoManager): hands encoded requests to the in-process game server and delivers its answers and pushes on the main thread.
package com.yy.hiyo.proto;

import android.os.Handler;
import android.os.Looper;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.notify.NotificationIdDef;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationCenter;
import com.yy.hiyo.proto.callback.IProtoCallback;
import com.yy.hiyo.proto.callback.IProtoNotify;
import com.yy.hiyo.proto.callback.ISocketStateChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import common.ERet;
import common.Header;
import gameserver.GameServer;

public class ProtoManager {
    public static final int SOCKET_CONNECTED = 102;
    public static final int SOCKET_DISCONNECTED = 104;
    static final int MAX_RETRY = 1;
    static final int ERR_DISCONNECTED = -2;

    private static final ProtoManager INSTANCE = new ProtoManager();

    private final AtomicLong seq = new AtomicLong();
    private final List<IProtoNotify> notifies = new CopyOnWriteArrayList<>();
    private final List<ISocketStateChangeListener> socketListeners = new CopyOnWriteArrayList<>();
    private final GameServer server = GameServer.getInstance();
    private volatile boolean connected = true;

    public static class Page {
        public long limit;
        public long offset;
        public long snap;
        public long total;
    }

    private ProtoManager() {
        server.setPusher(this::onPush);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    public static ProtoManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSuccessCode(long code) {
        return code == ERet.kRetSuccess.getValue();
    }

    public Header.Builder getHeaderBuilder(String sname) {
        return new Header.Builder().sname(sname).seqid(seq.incrementAndGet()).uid(AccountUtil.getUid());
    }

    public Header getHeader(String sname) {
        return getHeaderBuilder(sname).build();
    }

    /** Sends an envelope (IKXDPkGameProto, GameProxy, ...); the answer is the same envelope type. */
    public <T extends Message> void send(T request, IProtoCallback<T> callback) {
        call(request, callback, false, 0);
    }

    /** Sends a service request; the answer type is the server's, delivered with its code and message. */
    public <T> void sendRpc(Message request, IProtoCallback<T> callback) {
        call(request, callback, true, 0);
    }

    public <T> void sendHttp(Message request, IProtoCallback<T> callback) {
        call(request, callback, true, 0);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void call(Message request, IProtoCallback callback, boolean rpc, int attempt) {
        boolean canRetry = attempt < MAX_RETRY;
        if (!connected) {
            main().post(() -> {
                if (callback != null && callback.retryWhenError(canRetry, "socket disconnected", ERR_DISCONNECTED) && canRetry) {
                    call(request, callback, rpc, attempt + 1);
                }
            });
            return;
        }
        GameServer.Reply reply = server.handle(AccountUtil.getUid(), request.getClass(), request.encode());
        if (reply.refused) {
            main().post(() -> {
                if (callback != null && callback.retryWhenError(canRetry, reply.msg, (int) reply.code) && canRetry) {
                    call(request, callback, rpc, attempt + 1);
                }
            });
            return;
        }
        Message answer = decode(reply.type, reply.body);
        main().post(() -> {
            if (callback == null) {
                return;
            }
            if (rpc) {
                callback.onResponse(answer, reply.code, reply.msg);
            } else {
                callback.onResponse(answer);
            }
        });
        for (GameServer.Push push : reply.pushes) {
            onPush(push);
        }
    }

    private static Message decode(Class<? extends Message> type, byte[] body) {
        try {
            return ProtoAdapter.get(type).decode(body);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("undecodable " + type.getSimpleName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private void onPush(GameServer.Push push) {
        if (push.uid != AccountUtil.getUid() || !connected) {
            return;
        }
        Message notify = decode(push.type, push.body);
        main().post(() -> {
            for (IProtoNotify n : notifies) {
                if (push.service.equals(n.serviceName())) {
                    try {
                        n.onNotify(notify);
                    } catch (ClassCastException ignored) {
                        // a listener of the same service for another message type
                    }
                }
            }
        });
    }

    public void registerNotify(IProtoNotify notify) {
        if (notify != null && !notifies.contains(notify)) {
            notifies.add(notify);
        }
    }

    public void unregisterNotify(IProtoNotify notify) {
        notifies.remove(notify);
    }

    public boolean isWSConnected() {
        return connected;
    }

    /** The host or a test takes the long connection down or up; listeners are told (and the host's WEBSOCKET_CONNECT on up). */
    public void setConnected(boolean connected) {
        this.connected = connected;
        int code = connected ? SOCKET_CONNECTED : SOCKET_DISCONNECTED;
        main().post(() -> {
            for (ISocketStateChangeListener l : socketListeners) {
                l.onSocketStateChanged(code, connected ? "connected" : "disconnected", "");
            }
            if (connected) {
                NotificationCenter.getGlobalInstance().notify(Notification.obtain(NotificationIdDef.WEBSOCKET_CONNECT));
            }
        });
    }

    public void addSocketStateChangeListener(ISocketStateChangeListener listener) {
        if (listener != null && !socketListeners.contains(listener)) {
            socketListeners.add(listener);
        }
    }

    public void removeSocketStateChangeListener(ISocketStateChangeListener listener) {
        socketListeners.remove(listener);
    }
}
