// Stand-in for the host app's definitions of where a game is joined from (com.yy.hiyo.game.service.bean.GameContextDef).
package com.yy.hiyo.game.service.bean;

public class GameContextDef {

    public enum GameFrom {
        HOME(1), IM(2), GAME(3), GROUP(4), H5(5), OTHER(6);

        private final int id;

        GameFrom(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum JoinFrom {
        FROM_DEFAULT(0, GameFrom.OTHER),
        FROM_IM(1, GameFrom.IM),
        FROM_HOME(2, GameFrom.HOME),
        FROM_GAME(4, GameFrom.GAME),
        FROM_PLAY_AGAIN(5, GameFrom.GAME),
        FROM_HAGO_GROUP(6, GameFrom.GROUP),
        FROM_GAME_GROUP(7, GameFrom.GROUP),
        FROM_GAME_INNER_MSG(8, GameFrom.GROUP),
        FROM_H5(9, GameFrom.H5),
        FROM_INDIE_GAME_INVITE(10, GameFrom.IM),
        FROM_PK_GAME_RESULT_PAGE(11, GameFrom.GAME);

        private final int id;
        private final GameFrom gameFrom;

        JoinFrom(int id, GameFrom gameFrom) {
            this.id = id;
            this.gameFrom = gameFrom;
        }

        public int getId() {
            return id;
        }

        public GameFrom getGameFrom() {
            return gameFrom;
        }
    }
}
