// Stand-in for the host app's observable list (com.yy.base.event.kvo.list.KvoList): changes notify the owner's Kvo field.
package com.yy.base.event.kvo.list;

import com.yy.base.event.kvo.KvoSource;

import java.util.ArrayList;

public class KvoList<T> extends ArrayList<T> {
    private final KvoSource owner;
    private final String name;

    public KvoList(KvoSource owner, String name) {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public boolean add(T item) {
        int pos = size();
        super.add(item);
        owner.notifyKvoEvent(name, this, this, new KvoListHelper.Change(
                KvoListHelper.KvoListChangeType.KvoEventArg_Type_Insert, new KvoListHelper.NSRange(pos, 1)));
        return true;
    }
}
