package com.yy.game.module.jscallappmodule.model;

/**
 * Unset code and uid both stay 0.
 */
public class AddFriendResBean {
    public int code;
    public long uid;
}
