/*
 * onEmojiClick forwards to onSendEmotionClick, whose default is empty, so overriding only
 * onSendEmotionClick receives emoji clicks.
 */
package com.yy.game.module.gameroom.expressionbar;

import com.yy.game.bean.EmojiBean;

/**
 * 表情栏视图的点击监听, 默认把点击当作发送表情
 */
public interface ExpressionBarListener extends ExpressBarCallback {
    default void onEmojiClick(EmojiBean bean) {
        onSendEmotionClick(bean);
    }

    @Override
    default void onSendEmotionClick(EmojiBean bean) {
    }
}
