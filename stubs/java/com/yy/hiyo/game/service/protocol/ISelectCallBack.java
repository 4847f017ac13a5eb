// Stand-in for the host app's com.yy.hiyo.game.service.protocol.ISelectCallBack (skeleton: members still to write).
package com.yy.hiyo.game.service.protocol;

public class ISelectCallBack {
}
