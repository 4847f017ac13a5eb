// Stand-in for the host app's com.yy.hiyo.game.service.bean.OpenGameContext (skeleton: members still to write).
package com.yy.hiyo.game.service.bean;

public class OpenGameContext {
}
