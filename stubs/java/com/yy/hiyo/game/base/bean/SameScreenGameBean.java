// Stand-in for the host app's same-screen game list entry, parsed from JSON (com.yy.hiyo.game.base.bean.SameScreenGameBean).
package com.yy.hiyo.game.base.bean;

import java.util.List;

public class SameScreenGameBean {
    public String id;
    public String name;
    public String desc;
    public String iconUrl;
    public String modulerUrl;
    public String modulerMd5;
    public String modulerVer;
    public boolean fixing;
    public String defLang;
    public List<String> langList;
    public int screenDire;
    public int gameMode;
    public int gameType;
    public boolean isFull;
    public int minSupportApp;
    public boolean isBetaTest;
    public boolean isWaitingOffline;
    public int socketType;
    public boolean moduleGray;
}
