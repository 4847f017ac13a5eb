// Stand-in for the host app's context of a single game play (com.yy.hiyo.game.service.bean.singlegame.SingleGamePlayContext).
package com.yy.hiyo.game.service.bean.singlegame;

import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public class SingleGamePlayContext extends GamePlayContext {

    public SingleGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public static class Builder {
        private final SingleGamePlayContext context;

        public Builder(GameContextDef.JoinFrom from) {
            context = new SingleGamePlayContext(from);
        }

        public Builder roomId(String roomId) {
            context.setRoomId(roomId);
            return this;
        }

        public SingleGamePlayContext build() {
            return context;
        }
    }
}
