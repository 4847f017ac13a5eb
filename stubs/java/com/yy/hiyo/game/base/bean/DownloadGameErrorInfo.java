// Stand-in for the host app's game download error notification payload (com.yy.hiyo.game.base.bean.DownloadGameErrorInfo).
package com.yy.hiyo.game.base.bean;

public class DownloadGameErrorInfo {
    public BasicGameInfo gameInfo;
    public int code;
    public String msg;
}
