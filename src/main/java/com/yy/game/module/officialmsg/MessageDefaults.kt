package com.yy.game.module.officialmsg

import com.squareup.wire.Message

/** 消息为空或一个字段都没设置(即等于新建的默认实例)时为 true */
internal fun Message<*, *>?.__isDefaultInstance(): Boolean = this == null || encode().isEmpty()
