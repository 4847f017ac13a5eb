// Stand-in for the host app's com.yy.hiyo.game.base.module.ISupportHandler (skeleton: members still to write).
package com.yy.hiyo.game.base.module;

public class ISupportHandler {
}
