package com.yy.game.gamemodule.activity.mpl

import com.yy.hiyo.game.service.bean.GamePlayContext

/**
 * 一局 MPL 比赛结束: 用哪个游戏、哪个房间去查结果
 */
class GameResultEvent(val gameId: String, val queryId: String, val playContext: GamePlayContext)
