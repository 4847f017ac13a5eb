// Stand-in for the host app's video effect config (com.yy.hiyo.videorecord.bean.EffectConfig).
package com.yy.hiyo.videorecord.bean;

public class EffectConfig {
    private int effectType;
    private String effectPath = "";

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public void setEffectPath(String effectPath) {
        this.effectPath = effectPath;
    }

    public int getEffectType() {
        return effectType;
    }

    public String getEffectPath() {
        return effectPath;
    }
}
