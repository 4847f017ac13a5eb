package com.yy.game.module.jscallappmodule.handlers.comhandlers

/**
 * 游戏截图举报的请求: 被举报人, 截图路径, 举报理由 (json 数组字符串), 备注
 */
class GameScreenShotReportBean {
    var gameId: String = ""
    var targetUid: Long = 0
    var imagePath: String = ""
    var reportText: String = ""
    var memo: String = ""
}
