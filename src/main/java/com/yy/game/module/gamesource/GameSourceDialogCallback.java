package com.yy.game.module.gamesource;

/**
 * 游戏资源占用提示弹窗的回调
 */
public interface GameSourceDialogCallback {
    /** 弹窗关闭; selectNotNotify: 用户勾选了不再提示 */
    void onDismiss(boolean selectNotNotify);

    /** 用户选择进入游戏资源管理页 */
    void onEnterPage();
}
