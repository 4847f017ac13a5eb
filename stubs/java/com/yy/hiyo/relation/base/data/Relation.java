// Stand-in for the host app's relation between the current user and another (com.yy.hiyo.relation.base.data.Relation).
package com.yy.hiyo.relation.base.data;

public enum Relation {
    NONE(0), FOLLOW(1), FANS(2), FRIEND(3);

    private final int value;

    Relation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
