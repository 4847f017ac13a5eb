// Stand-in for the host app's observable data base (com.yy.base.event.kvo.KvoSource): setValue changes a Kvo field and calls the bound observer methods.
package com.yy.base.event.kvo;

import com.yy.base.taskexecutor.YYTaskExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class KvoSource {
    static final class Binding {
        final Object target;
        final Method method;
        final KvoMethodAnnotation ann;

        Binding(Object target, Method method, KvoMethodAnnotation ann) {
            this.target = target;
            this.method = method;
            this.ann = ann;
        }
    }

    private final transient List<Binding> bindings = new CopyOnWriteArrayList<>();

    private Field findField(String name) {
        for (Class<?> c = getClass(); c != null && c != KvoSource.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                KvoFieldAnnotation a = f.getAnnotation(KvoFieldAnnotation.class);
                if ((a != null && a.name().equals(name)) || f.getName().equals(name)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    Object getValue(String name) {
        Field f = findField(name);
        try {
            return f == null ? null : f.get(this);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Sets the Kvo field called name; observers are called when the value changed. */
    public boolean setValue(String name, Object value) {
        Field f = findField(name);
        if (f == null) {
            throw new IllegalArgumentException("no kvo field " + name + " in " + getClass().getName());
        }
        Object old;
        try {
            old = f.get(this);
            if (Objects.equals(old, value)) {
                return false;
            }
            f.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        notifyKvoEvent(name, old, value, null);
        return true;
    }

    /** Calls the observers of field name (KvoList uses it for in-place changes). */
    public void notifyKvoEvent(String name, Object oldValue, Object newValue, Object extra) {
        KvoEventIntent intent = new KvoEventIntent(this, name, oldValue, newValue, false, extra);
        for (Binding b : bindings) {
            if (b.ann.name().equals(name)) {
                deliver(b, intent);
            }
        }
    }

    void addBinding(Binding b) {
        for (Binding e : bindings) {
            if (e.target == b.target && e.method.equals(b.method)) {
                return;
            }
        }
        bindings.add(b);
        Object current = getValue(b.ann.name());
        deliver(b, new KvoEventIntent(this, b.ann.name(), null, current, true, null));
    }

    void removeBinding(Object target, Method method) {
        for (Binding b : bindings) {
            if (b.target == target && (method == null || b.method.equals(method))) {
                bindings.remove(b);
            }
        }
    }

    private static void deliver(Binding b, KvoEventIntent intent) {
        Runnable call = () -> {
            try {
                b.method.invoke(b.target, intent);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
            }
        };
        if (b.ann.thread() == 1 && !YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postToMainThread(call);
        } else if (b.ann.thread() == 2) {
            YYTaskExecutor.execute(call);
        } else {
            call.run();
        }
    }
}
