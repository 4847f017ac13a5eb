// Stand-in for the host app's preset barrage messages response, parsed from JSON (com.yy.hiyo.game.base.DefaultBarrageResBean).
package com.yy.hiyo.game.base;

import java.util.List;

public class DefaultBarrageResBean {
    public int code;
    public String message;
    public List<String> msgs;

    @Override
    public String toString() {
        return "DefaultBarrageResBean{code=" + code + ", msgs=" + msgs + "}";
    }
}
