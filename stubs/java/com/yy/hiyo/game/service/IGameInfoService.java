// Stand-in for the host app's com.yy.hiyo.game.service.IGameInfoService (skeleton: members still to write).
package com.yy.hiyo.game.service;

public interface IGameInfoService {
}
