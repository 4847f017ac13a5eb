/*
 * Receives the emoji a user taps in the expression bar.
 */
package com.yy.game.module.gameroom.expressionbar;

import com.yy.game.bean.EmojiBean;

/**
 * 表情栏的使用方: 收到用户点的表情
 */
public interface ExpressBarCallback {
    void onSendEmotionClick(EmojiBean bean);
}
