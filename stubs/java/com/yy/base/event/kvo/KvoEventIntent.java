// Stand-in for the host app's value-change event (com.yy.base.event.kvo.KvoEventIntent).
package com.yy.base.event.kvo;

public class KvoEventIntent {
    private final KvoSource source;
    private final String name;
    private final Object oldValue;
    private final Object newValue;
    private final boolean sticky;
    private final Object extra;

    public KvoEventIntent(KvoSource source, String name, Object oldValue, Object newValue, boolean sticky, Object extra) {
        this.source = source;
        this.name = name;
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.sticky = sticky;
        this.extra = extra;
    }

    @SuppressWarnings("unchecked")
    public <T extends KvoSource> T source() {
        return (T) source;
    }

    public String name() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public <T> T oldValue() {
        return (T) oldValue;
    }

    @SuppressWarnings("unchecked")
    public <T> T newValue() {
        return (T) newValue;
    }

    /** The new value, or def when it is null. */
    @SuppressWarnings("unchecked")
    public <T> T caseNewValue(T def) {
        return newValue == null ? def : (T) newValue;
    }

    /** True for the notification sent when a binding is made (the current value, not a change). */
    public boolean isStickyNotify() {
        return sticky;
    }

    /** Change details of a KvoList event. */
    public Object getExtra() {
        return extra;
    }
}
