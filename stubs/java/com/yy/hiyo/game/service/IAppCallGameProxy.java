// Stand-in for the host app's marker of the app-to-game call proxy (com.yy.hiyo.game.service.IAppCallGameProxy).
package com.yy.hiyo.game.service;

public interface IAppCallGameProxy {
}
