// Stand-in for the host app's com.yy.hiyo.emotion.base.emoji.EmojiManager (skeleton: members still to write).
package com.yy.hiyo.emotion.base.emoji;

public class EmojiManager {
}
