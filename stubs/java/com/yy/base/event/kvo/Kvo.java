// Stand-in for the host app's Kvo binding helpers (com.yy.base.event.kvo.Kvo): binds a target's @KvoMethodAnnotation methods to a KvoSource.
package com.yy.base.event.kvo;

import java.lang.reflect.Method;

public class Kvo {
    static void bind(KvoSource source, Object target, String methodName, int flag) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                KvoMethodAnnotation a = m.getAnnotation(KvoMethodAnnotation.class);
                if (a == null || !a.sourceClass().isInstance(source)
                        || (methodName != null ? !m.getName().equals(methodName) : a.flag() != flag)) {
                    continue;
                }
                m.setAccessible(true);
                source.addBinding(new KvoSource.Binding(target, m, a));
            }
        }
    }

    static void unbind(KvoSource source, Object target, String methodName, int flag) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                KvoMethodAnnotation a = m.getAnnotation(KvoMethodAnnotation.class);
                if (a != null && (methodName != null ? m.getName().equals(methodName) : a.flag() == flag)) {
                    source.removeBinding(target, m);
                }
            }
        }
    }

    public static void addKvoBinding(KvoSource source, Object target, String methodName) {
        bind(source, target, methodName, 0);
    }

    public static void removeKvoBinding(KvoSource source, Object target, String methodName) {
        unbind(source, target, methodName, 0);
    }

    public static void autoBindingTo(KvoSource source, Object target) {
        bind(source, target, null, 0);
    }

    public static void autoUnbindingFrom(KvoSource source, Object target) {
        unbind(source, target, null, 0);
    }

    /** Binds only the target's methods annotated with this flag. */
    public static void autoBindingTo(KvoSource source, Object target, int flag) {
        bind(source, target, null, flag);
    }

    public static void autoUnbindingFrom(KvoSource source, Object target, int flag) {
        unbind(source, target, null, flag);
    }
}
