// Stand-in for the host app's in-game dialog callback (com.yy.hiyo.game.base.bean.IGameDialogCallback).
package com.yy.hiyo.game.base.bean;

public interface IGameDialogCallback {
    void onOk();

    void onCancel();

    default void onCloseClick() {
        onCancel();
    }

    default void onQuitGameClick() {
        onOk();
    }
}
