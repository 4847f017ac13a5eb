package com.yy.game.module.jscallappmodule.model;

/**
 * Unset relation and uid both stay 0.
 */
public class IsFriendResBean {
    public int relation;
    public long uid;
}
