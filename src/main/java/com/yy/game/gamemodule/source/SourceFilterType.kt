/*
 * Sort keys for the downloaded-games list; the window header pairs each key with its own label.
 */
package com.yy.game.gamemodule.source

/**
 * 已下载游戏列表的排序方式
 */
enum class SourceFilterType {
    SIZE,
    PLAY_COUNT,
    LAST_PLAY
}
