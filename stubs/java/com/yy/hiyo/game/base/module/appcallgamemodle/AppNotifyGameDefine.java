// Stand-in for the host app's com.yy.hiyo.game.base.module.appcallgamemodle.AppNotifyGameDefine (skeleton: members still to write).
package com.yy.hiyo.game.base.module.appcallgamemodle;

public class AppNotifyGameDefine {
}
