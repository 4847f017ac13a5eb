// Stand-in for the host app's play context of an indie game (com.yy.hiyo.game.base.singlegame.indie.IndieGamePlayContext).
package com.yy.hiyo.game.base.singlegame.indie;

import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public class IndieGamePlayContext extends GamePlayContext {
    private String payload;
    private GameAction gameAction;

    public IndieGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public String getPayload() {
        return payload;
    }

    public GameAction getGameAction() {
        return gameAction;
    }

    public static class Builder {
        private final IndieGamePlayContext context;

        public Builder(GameContextDef.JoinFrom from) {
            context = new IndieGamePlayContext(from);
        }

        public Builder roomId(String roomId) {
            context.setRoomId(roomId);
            return this;
        }

        public Builder payload(String payload) {
            context.payload = payload;
            return this;
        }

        public Builder gameAction(GameAction action) {
            context.gameAction = action;
            return this;
        }

        public IndieGamePlayContext build() {
            return context;
        }
    }
}
