package com.yy.game.gamemodule.webgame

import com.squareup.wire.Message

/** A reply's sub-message is "default" when the server left it empty (nothing encoded). */
internal fun Message<*, *>?.__isDefaultInstance(): Boolean = this == null || encode().isEmpty()
