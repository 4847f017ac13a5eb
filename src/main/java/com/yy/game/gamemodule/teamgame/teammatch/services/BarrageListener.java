package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.hiyo.game.base.BarrageInfo;

import java.util.List;

/** Barrages (own and received) of the team room. */
public interface BarrageListener {
    default void onReceiveBarrages(List<BarrageInfo> barrages) {
        onBarragesReceived(barrages);
    }

    void onBarragesReceived(List<BarrageInfo> barrages);
}
