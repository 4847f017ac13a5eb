// Stand-in for the host app's base of the game contexts (com.yy.hiyo.game.service.bean.AbstractGameContext).
package com.yy.hiyo.game.service.bean;

import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractGameContext {
    public GameContextDef.JoinFrom mFrom;
    private GameInfo gameInfo;
    private String roomId = "";
    private Object ext;
    private Map<String, Object> extendData = new HashMap<>();

    protected AbstractGameContext(GameContextDef.JoinFrom from) {
        this.mFrom = from;
    }

    public GameContextDef.JoinFrom getFrom() {
        return mFrom;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Object getExt() {
        return ext;
    }

    public void setExt(Object ext) {
        this.ext = ext;
    }

    public Map<String, Object> getExtendData() {
        return extendData;
    }

    public void setExtendData(Map<String, Object> extendData) {
        this.extendData = extendData;
    }

    public void addExtendValue(String key, Object value) {
        extendData.put(key, value);
    }

    public void addAllExtendValue(Map<String, Object> values) {
        if (values != null) {
            extendData.putAll(values);
        }
    }

    /** The stored value, or the default when none is stored (callers cast it or call toString()). */
    public Object getExtendValue(String key, Object defaultValue) {
        Object value = extendData.get(key);
        return value != null ? value : defaultValue;
    }
}
