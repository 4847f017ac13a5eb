package com.yy.game.module.jscallappmodule.model;

/**
 * 一个图层实验的值, 回给游戏
 */
public class ABTestBean {
    /**
     * Public mutable fields, filled through the constructor.
     */
    public String key;
    public String value;

    public ABTestBean(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
