package com.yy.game.module.gameinvite.panel.bean;

import android.view.View;

/** A tab of the game share panel: its title and page. */
public class InviteTab {
    public String title;
    public View view;
}
