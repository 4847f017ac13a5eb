// Stand-in for the host app's single game list decoration, parsed from JSON (com.yy.hiyo.game.base.SingleGameExtInfo).
package com.yy.hiyo.game.base;

public class SingleGameExtInfo {
    public String viewColor;
    public String shareBGUrl;
}
