package com.yy.game.module.jscallappmodule.model;

import java.util.List;

/**
 * 游戏请求的图层实验: 实验 key 列表, 是否上报
 */
public class ABTestBeanReq {
    /**
     * Stays null unless the request carries keys. An unset report is false.
     */
    public List<String> keys;
    public boolean report;
}
