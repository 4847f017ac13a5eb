/*
 * Holds per-player speaking statuses and a set of speak statuses to control. The class has no
 * setters, so its fields are filled from outside.
 */
package com.yy.game.gamemodule.simplegame.indie;

import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;

import java.util.Set;

/**
 * 独立游戏告知 App 的玩家语音信息: 各玩家的说话状态, 以及游戏要控制的说话状态
 */
public class NotifyAppPlayersInfo {
    private UserSpeakStatus[] speakStatuses;
    private Set<GameUserSpeakStatus> playersControl;

    public UserSpeakStatus[] getSpeakStatuses() {
        return speakStatuses;
    }

    public Set<GameUserSpeakStatus> getPlayersControl() {
        return playersControl;
    }

    /**
     * Returns true when at least one of the two parts is non-null and non-empty. For example, a
     * null array together with a one-element set still counts as valid.
     */
    public boolean validContent() {
        return (speakStatuses != null && speakStatuses.length > 0) || (playersControl != null && !playersControl.isEmpty());
    }
}
