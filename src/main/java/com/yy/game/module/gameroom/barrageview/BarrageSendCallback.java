/*
 * Single callback that takes barrage content to send; it has the same shape as
 * BarrageInputListener but is a separate type.
 */
package com.yy.game.module.gameroom.barrageview;

/**
 * 弹幕发送出口
 */
public interface BarrageSendCallback {
    void onSendMessageBarrage(String content);
}
