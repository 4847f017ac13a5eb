// Stand-in for the host app's base of the game request beans (com.yy.hiyo.game.base.BaseGameReqBean).
package com.yy.hiyo.game.base;

public class BaseGameReqBean {
}
