package com.yy.game.gamemodule.webgame

import com.squareup.wire.Message

/** 服务器没填(什么都没编码)的回包子消息算作 "default" */
internal fun Message<*, *>?.__isDefaultInstance(): Boolean = this == null || encode().isEmpty()
