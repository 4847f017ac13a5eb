/*
 * Row data for one downloaded game. Only playCount is mutable, and it carries the KVO field
 * annotation under the name "playCount".
 */
package com.yy.game.gamemodule.source

import com.yy.base.event.kvo.KvoFieldAnnotation
import com.yy.base.event.kvo.KvoSource

/**
 * 一个已下载的游戏: 大小(MB)、最近一次玩的时间、玩过的局数
 */
class GameSourceInfo(
    val gid: String,
    val iconUrl: String?,
    val name: String?,
    val playStamp: Long,
    val playDate: String,
    val fileSize: Double,
    @field:KvoFieldAnnotation(name = "playCount") var playCount: Int
) : KvoSource() {
    /**
     * The log text leaves out iconUrl, playStamp and playDate.
     */
    override fun toString(): String {
        return "GameSourceInfo(gid=$gid, name=$name, size=$fileSize, playCount=$playCount)"
    }
}
