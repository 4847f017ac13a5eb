// Stand-in for the host app's context of a same-screen game play (com.yy.hiyo.game.service.bean.SameScreenPlayContext).
package com.yy.hiyo.game.service.bean;

public class SameScreenPlayContext extends GamePlayContext {

    public SameScreenPlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }
}
