/*
 * Only dbm is observable: its setter goes through setValue, while the network type is a plain
 * field.
 */
package com.yy.game.bean;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

/**
 * 当前网络类型和信号强度 (dbm, 可观察)
 */
public class SingnalStrenBean extends KvoSource {
    private int netWorkType;
    @KvoFieldAnnotation(name = "dbm")
    private int dbm;

    public int getNetWorkType() {
        return netWorkType;
    }

    /**
     * Observers are not told about this change.
     */
    public void setNetWorkType(int netWorkType) {
        this.netWorkType = netWorkType;
    }

    public int getDbm() {
        return dbm;
    }

    public void setDbm(int dbm) {
        setValue("dbm", dbm);
    }
}
