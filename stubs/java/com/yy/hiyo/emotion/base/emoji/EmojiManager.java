// Stand-in for the host app's emoji helper (com.yy.hiyo.emotion.base.emoji.EmojiManager): text needs no conversion, Android draws Unicode emoji itself.
package com.yy.hiyo.emotion.base.emoji;

public class EmojiManager {
    public static final EmojiManager INSTANCE = new EmojiManager();

    public void init() {
    }

    public CharSequence getExpressionString(String text) {
        return text == null ? "" : text;
    }
}
