/*
 * Callback run after the user taps OK on the MPL invalid dialog.
 */
package com.yy.game.gamemodule.activity.mpl.ui;

/**
 * MPL 不可参赛弹窗的确认回调
 */
public interface MplInvalidListener {
    void onConfirm();
}
