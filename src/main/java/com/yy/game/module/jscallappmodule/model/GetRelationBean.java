/*
 * Request body with a single uid, set only by field access since it has no setter.
 */
package com.yy.game.module.jscallappmodule.model;

public class GetRelationBean {
    private long uid;

    public long getUid() {
        return uid;
    }
}
