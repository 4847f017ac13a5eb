// Stand-in for the host app's com.yy.hiyo.game.base.bean.GameDownloadInfo (skeleton: members still to write).
package com.yy.hiyo.game.base.bean;

public class GameDownloadInfo {
}
