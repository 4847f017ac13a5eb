// Stand-in for the host app's registry of game SDK calls passed straight through to the game (com.yy.hiyo.game.base.GameMsgRegister).
package com.yy.hiyo.game.base;

import java.util.ArrayList;
import java.util.List;

public class GameMsgRegister {
    private final List<String> createObjectByPass = new ArrayList<>();
    private final List<String> functionByPass = new ArrayList<>();

    public List<String> getCreateObjectByPass() {
        return createObjectByPass;
    }

    public List<String> getFunctionByPass() {
        return functionByPass;
    }
}
