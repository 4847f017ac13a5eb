package com.yy.game.module.jscallappmodule.handlers.comhandlers

/**
 * 截图举报结果: 0 成功, 1 太频繁, 2 上传截图失败, 3 提交失败, 4 取用户资料失败
 */
class ReportResult(val code: Int)
