// Stand-in for the host app's action an indie game starts with, kept as JSON (com.yy.hiyo.game.base.singlegame.indie.GameAction).
package com.yy.hiyo.game.base.singlegame.indie;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GameAction {
    public static final GameAction DEFAULT = new GameAction("default", "");
    private static final Gson GSON = new Gson();

    public String action;
    public String data;

    public GameAction(String action, String data) {
        this.action = action;
        this.data = data;
    }

    public static GameAction getDEFAULT() {
        return DEFAULT;
    }

    public static GameAction fromJson(String json) {
        try {
            return GSON.fromJson(json, GameAction.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
