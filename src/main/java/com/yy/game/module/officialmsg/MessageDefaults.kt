package com.yy.game.module.officialmsg

import com.squareup.wire.Message

/** True when the message is absent or has no field set, i.e. equals a fresh default instance. */
internal fun Message<*, *>?.__isDefaultInstance(): Boolean = this == null || encode().isEmpty()
