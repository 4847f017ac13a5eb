/*
 * Receives team-room barrages. onReceiveBarrages only forwards, so implementers supply
 * onBarragesReceived alone.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.hiyo.game.base.BarrageInfo;

import java.util.List;

/** 组队房间的弹幕(自己发的和收到的) */
public interface BarrageListener {
    default void onReceiveBarrages(List<BarrageInfo> barrages) {
        onBarragesReceived(barrages);
    }

    void onBarragesReceived(List<BarrageInfo> barrages);
}
