/*
 * Read-only list of emoji drawables indexed by EmojiBean id. Id 0 gives game_emoji_1, and an id
 * outside 0..3 throws.
 */
package com.yy.game.bean;

import com.yy.game.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 表情栏和表情动画共用的表情图片, EmojiBean.id 是下标
 */
public class EmojiResources {
    public static final List<Integer> EMOJI_DRAWABLE_IDS = Collections.unmodifiableList(Arrays.asList(
            R.drawable.game_emoji_1, R.drawable.game_emoji_2, R.drawable.game_emoji_3, R.drawable.game_emoji_4));

    /**
     * The same list object under a second name.
     */
    public static final List<Integer> emojiResIds = EMOJI_DRAWABLE_IDS;
}
