/*
 * Single callback that receives the text picked or typed in the barrage dialog.
 */
package com.yy.game.module.gameroom.barrageview;

/**
 * 弹幕输入框提交的消息
 */
public interface BarrageInputListener {
    void sendMessage(String message);
}
