// Stand-in for the host app's com.yy.hiyo.game.service.bean.Game2v2PlayContext (skeleton: members still to write).
package com.yy.hiyo.game.service.bean;

public class Game2v2PlayContext {
}
