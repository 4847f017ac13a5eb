package com.yy.game.module.jscallappmodule.gamegroup.handlers

/**
 * 某个 uri 是否使用 utf8 url 编码
 */
class UriUrlEnableHolder {
    var uri: String? = null
    var enable: Boolean? = null
}
