/*
 * Gson maps the JSON key gameId onto mGameId.
 */
package com.yy.game.gamemodule.simplegame.single.list.data;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏请求分享复活时带来的参数
 */
public class SingleGameReliveInfo {
    @SerializedName("gameId")
    public String mGameId;
}
