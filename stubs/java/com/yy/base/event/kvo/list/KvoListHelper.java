// Stand-in for the host app's KvoList change readers (com.yy.base.event.kvo.list.KvoListHelper).
package com.yy.base.event.kvo.list;

import com.yy.base.event.kvo.KvoEventIntent;

public class KvoListHelper {
    public enum KvoListChangeType {
        KvoEventArg_Type_Insert, KvoEventArg_Type_Reload
    }

    public static class NSRange {
        public final int position;
        public final int length;

        public NSRange(int position, int length) {
            this.position = position;
            this.length = length;
        }
    }

    static final class Change {
        final KvoListChangeType type;
        final NSRange range;

        Change(KvoListChangeType type, NSRange range) {
            this.type = type;
            this.range = range;
        }
    }

    public static KvoListChangeType getNotifyType(KvoEventIntent intent) {
        Object e = intent.getExtra();
        return e instanceof Change ? ((Change) e).type : KvoListChangeType.KvoEventArg_Type_Reload;
    }

    public static NSRange getNotifyRange(KvoEventIntent intent) {
        Object e = intent.getExtra();
        return e instanceof Change ? ((Change) e).range : new NSRange(0, 0);
    }
}
