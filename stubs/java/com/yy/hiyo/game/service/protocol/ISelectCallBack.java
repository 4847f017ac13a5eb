// Stand-in for the host app's callback of a game select page (com.yy.hiyo.game.service.protocol.ISelectCallBack).
package com.yy.hiyo.game.service.protocol;

public interface ISelectCallBack {
}
