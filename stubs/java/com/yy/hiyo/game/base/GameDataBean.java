// Stand-in for the host app's game meta from the server's game lists, parsed from JSON (com.yy.hiyo.game.base.GameDataBean).
package com.yy.hiyo.game.base;

import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameInfoSource;

import java.util.List;

public class GameDataBean {
    private String id;
    private String title;
    private String desc;
    private String iconUrl;
    private String imIconUrl;
    private int gameMode;
    private int gameType;
    private String modulerUrl;
    private String modulerMd5;
    private String modulerVer;
    private boolean moduleGray;
    private int minCompatibleVer = -1;
    private String defLang;
    private List<String> langList;
    private int screenDire;
    private int playerCount;
    private int voiceType;
    private int roomTemplate;
    private int socketType;
    private String scoreType;
    private int minSupportApp;
    private boolean quickJoin;
    private int minPlayerCount;
    private String gameRule;
    private String gameRuleBgUrl;
    private String gamePrepareBgUrl;
    private boolean isFull;
    private boolean fixing;
    private boolean isBetaTest;
    private boolean isWaitingOffline;
    private boolean hide;
    private boolean fullScreen;
    private boolean showForRandRoom;
    private String jumpUri;
    private String bannerImgColor;
    public SingleGameExtInfo singleGameExt;

    public static GameInfo toGameInfo(GameDataBean bean, GameInfoSource source, int flag) {
        return GameInfo.newBuilder(source).gid(bean.id).gname(bean.title).desc(bean.desc).iconUrl(bean.iconUrl)
                .imIconUrl(bean.imIconUrl).gameMode(bean.gameMode).gameType(bean.gameType).modulerUrl(bean.modulerUrl)
                .modulerMd5(bean.modulerMd5).modulerVer(bean.modulerVer).moduleGray(bean.moduleGray)
                .minCompatibleVer(bean.minCompatibleVer).defLang(bean.defLang).langList(bean.langList)
                .screenDire(bean.screenDire).playerCount(bean.playerCount).voiceType(bean.voiceType)
                .rootTemplate(bean.roomTemplate).socketType(bean.socketType).scoreType(bean.scoreType)
                .minSupportAppVersion(bean.minSupportApp).quickJoin(bean.quickJoin).minPlayerCount(bean.minPlayerCount)
                .gameRule(bean.gameRule).gameRuleBgUrl(bean.gameRuleBgUrl).gamePrepareBgUrl(bean.gamePrepareBgUrl)
                .isFull(bean.isFull).fixing(bean.fixing).isBetaTest(bean.isBetaTest).isWaitingOffline(bean.isWaitingOffline)
                .hide(bean.hide).supportFullScreen(bean.fullScreen).jumpUri(bean.jumpUri).showForRandRoom(bean.showForRandRoom)
                .singleGameShareBgUrl(bean.singleGameExt != null ? bean.singleGameExt.shareBGUrl : null).build();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getModulerUrl() { return modulerUrl; }
    public void setModulerUrl(String modulerUrl) { this.modulerUrl = modulerUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setImIconUrl(String imIconUrl) { this.imIconUrl = imIconUrl; }
    public void setGameMode(int gameMode) { this.gameMode = gameMode; }
    public void setQuickJoin(boolean quickJoin) { this.quickJoin = quickJoin; }
    public void setMinPlayerCount(int minPlayerCount) { this.minPlayerCount = minPlayerCount; }
    public void setGameRule(String gameRule) { this.gameRule = gameRule; }
    public void setGameRuleBgUrl(String gameRuleBgUrl) { this.gameRuleBgUrl = gameRuleBgUrl; }
    public void setGamePrepareBgUrl(String gamePrepareBgUrl) { this.gamePrepareBgUrl = gamePrepareBgUrl; }
    public boolean isWaitingOffline() { return isWaitingOffline; }
    public String getBannerImgColor() { return bannerImgColor; }
}
