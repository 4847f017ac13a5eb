/*
 * Plain pair of a tab title and the view shown under it, with public fields and no checks.
 */
package com.yy.game.module.gameinvite.panel.bean;

import android.view.View;

/** 游戏分享面板的一个标签页: 标题和页面 */
public class InviteTab {
    public String title;
    public View view;
}
