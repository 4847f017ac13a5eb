// Stand-in for the host app's keyed Kvo bindings of one target (com.yy.base.event.kvo.helper.KvoBinder).
package com.yy.base.event.kvo.helper;

import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class KvoBinder {
    private final Object target;
    private final Map<String, Object[]> connections = new LinkedHashMap<>();

    public KvoBinder(Object target) {
        this.target = target;
    }

    private static String key(KvoSource source, int flag) {
        return source.getClass().getName() + (flag == 0 ? "" : "#" + flag);
    }

    public void singleBindSourceTo(KvoSource source) {
        singleBindSourceWithFlag(key(source, 0), source, 0);
    }

    public void singleBindSourceTo(String key, KvoSource source) {
        singleBindSourceWithFlag(key, source, 0);
    }

    public void singleBindSourceWithFlag(KvoSource source, int flag) {
        singleBindSourceWithFlag(key(source, flag), source, flag);
    }

    /** Binds source under key, replacing what was bound under it; only methods with this flag are called. */
    public synchronized void singleBindSourceWithFlag(String key, KvoSource source, int flag) {
        Object[] old = connections.get(key);
        if (old != null && old[0] == source) {
            return;
        }
        clearKvoConnection(key);
        connections.put(key, new Object[]{source, flag});
        Kvo.autoBindingTo(source, target, flag);
    }

    public synchronized void clearKvoConnection(String key) {
        Object[] c = connections.remove(key);
        if (c != null) {
            Kvo.autoUnbindingFrom((KvoSource) c[0], target, (Integer) c[1]);
        }
    }

    public void clearKvoConnectionWithFlag(KvoSource source, int flag) {
        clearKvoConnection(key(source, flag));
    }

    public synchronized void clearAllKvoConnections() {
        for (String k : new ArrayList<>(connections.keySet())) {
            clearKvoConnection(k);
        }
    }
}
