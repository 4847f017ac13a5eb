// Stand-in for the host app's context of a PK game play (com.yy.hiyo.game.service.bean.pkgame.PkGamePlayContext).
package com.yy.hiyo.game.service.bean.pkgame;

import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;

public class PkGamePlayContext extends GamePlayContext {

    public PkGamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }
}
