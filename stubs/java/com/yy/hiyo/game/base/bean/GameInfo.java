// Stand-in for the host app's game info (com.yy.hiyo.game.base.bean.GameInfo): server meta of one game plus its package state.
package com.yy.hiyo.game.base.bean;

import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.GameRule;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameInfo extends BasicGameInfo {
    public static final int TYPE_WEB = 2;
    public static final int TYPE_CLOUD = 3;
    public static final int TYPE_JS = 4;
    public static final int TYPE_JS_SDK = 9;

    private GameInfoSource source;
    private String gname;
    private String desc;
    private String keyNoteDesc;
    private String iconUrl;
    private String imIconUrl;
    private String defLang = "";
    private List<String> langList;
    private int screenDire;
    private int roomTemplate;
    private int gameMode;
    private int subGameMode;
    private int gameType;
    private int playerCount;
    private int minPlayerCount;
    private int voiceType;
    private int socketType;
    private String scoreType;
    private int minSupportAppVersion;
    private boolean quickNews;
    private boolean quickJoin;
    private boolean hide;
    private boolean fixing;
    private boolean full;
    private boolean betaTest;
    private boolean waitingOffline;
    private boolean ar;
    private boolean firstPublish;
    private boolean showForRandRoom;
    private boolean popupGame;
    private boolean supportFullScreen;
    private boolean onlyOwnerShowRadio;
    private boolean goldGame;
    private long goldDayStartTime;
    private long goldDayEndTime;
    private MultiModeInfo multiModeInfo;
    private String teamTmpDynamicUrl;
    private String teamTmpStaticUrl;
    private String gamePrepareBgUrl;
    private String gameRule;
    private String gameRuleBgUrl;
    private List<GameRule> gameRuleList;
    private String gameBColor;
    private String chanGameDesc;
    private String gamePkgName;
    private String jumpUri;
    private String singleGameShareBgUrl;
    private Map<String, String> tagMaps;
    private Map<String, String> ext;

    public static Builder newBuilder(GameInfoSource source) {
        Builder builder = new Builder();
        builder.info.source = source;
        return builder;
    }

    public static Builder newBuilder(GameInfo from) {
        Builder builder = new Builder();
        builder.info.copyFrom(from);
        return builder;
    }

    public static boolean isNewGameLoad(GameInfo info) {
        return info != null && info.isJSGame();
    }

    public void updateInfo(Builder builder) {
        copyFrom(builder.info);
    }

    private void copyFrom(GameInfo o) {
        gid = o.gid;
        downloadInfo.gameId = o.gid;
        modulerUrl = o.modulerUrl;
        modulerMd5 = o.modulerMd5;
        modulerVer = o.modulerVer;
        moduleGray = o.moduleGray;
        minCompatibleVer = o.minCompatibleVer;
        source = o.source;
        gname = o.gname;
        desc = o.desc;
        keyNoteDesc = o.keyNoteDesc;
        iconUrl = o.iconUrl;
        imIconUrl = o.imIconUrl;
        defLang = o.defLang;
        langList = o.langList;
        screenDire = o.screenDire;
        roomTemplate = o.roomTemplate;
        gameMode = o.gameMode;
        subGameMode = o.subGameMode;
        gameType = o.gameType;
        playerCount = o.playerCount;
        minPlayerCount = o.minPlayerCount;
        voiceType = o.voiceType;
        socketType = o.socketType;
        scoreType = o.scoreType;
        minSupportAppVersion = o.minSupportAppVersion;
        quickNews = o.quickNews;
        quickJoin = o.quickJoin;
        hide = o.hide;
        fixing = o.fixing;
        full = o.full;
        betaTest = o.betaTest;
        waitingOffline = o.waitingOffline;
        ar = o.ar;
        firstPublish = o.firstPublish;
        showForRandRoom = o.showForRandRoom;
        popupGame = o.popupGame;
        supportFullScreen = o.supportFullScreen;
        onlyOwnerShowRadio = o.onlyOwnerShowRadio;
        goldGame = o.goldGame;
        goldDayStartTime = o.goldDayStartTime;
        goldDayEndTime = o.goldDayEndTime;
        multiModeInfo = o.multiModeInfo;
        teamTmpDynamicUrl = o.teamTmpDynamicUrl;
        teamTmpStaticUrl = o.teamTmpStaticUrl;
        gamePrepareBgUrl = o.gamePrepareBgUrl;
        gameRule = o.gameRule;
        gameRuleBgUrl = o.gameRuleBgUrl;
        gameRuleList = o.gameRuleList;
        gameBColor = o.gameBColor;
        chanGameDesc = o.chanGameDesc;
        gamePkgName = o.gamePkgName;
        jumpUri = o.jumpUri;
        singleGameShareBgUrl = o.singleGameShareBgUrl;
        tagMaps = o.tagMaps;
        ext = o.ext;
    }

    public String getGname() { return gname; }
    public String getIconUrl() { return iconUrl; }
    public String getImIconUrl() { return imIconUrl; }
    public String getDefLang() { return defLang; }
    public List<String> getLangList() { return langList; }
    public int getScreenDire() { return screenDire; }
    public void setScreenDir(int screenDire) { this.screenDire = screenDire; }
    public int getRoomTemplate() { return roomTemplate; }
    public int getGameMode() { return gameMode; }
    public int getGameType() { return gameType; }
    public int getPlayerCount() { return playerCount; }
    public int getVoiceType() { return voiceType; }
    public int getSocketType() { return socketType; }
    public String getScoreType() { return scoreType; }
    public boolean isQuickNews() { return quickNews; }
    public boolean isHide() { return hide; }
    public boolean isFixing() { return fixing; }
    public boolean isFull() { return full; }
    public boolean isBetaTest() { return betaTest; }
    public boolean isFirstPublish() { return firstPublish; }
    public boolean isShowForRandRoom() { return showForRandRoom; }
    public boolean isPopupGame() { return popupGame; }
    public boolean isSupportFullScreen() { return supportFullScreen; }
    public void setOnlyOwnerShowRadio(boolean onlyOwnerShowRadio) { this.onlyOwnerShowRadio = onlyOwnerShowRadio; }
    public boolean isGoldGame() { return goldGame; }
    public void setGoldGame(boolean goldGame) { this.goldGame = goldGame; }
    public MultiModeInfo getMultiModeInfo() { return multiModeInfo; }
    public String getTeamTmpDynamicUrl() { return teamTmpDynamicUrl; }
    public String getTeamTmpStaticUrl() { return teamTmpStaticUrl; }
    public String getGameBColor() { return gameBColor; }
    public String getJumpUri() { return jumpUri; }
    public String getGameRule() { return gameRule; }
    public String getSingleGameShareBgUrl() { return singleGameShareBgUrl; }
    public Map<String, String> getTagMaps() { return tagMaps; }
    public Map<String, String> getExt() { return ext; }
    public void setExt(Map<String, String> ext) { this.ext = ext; }

    public boolean isWebGame() { return gameType == TYPE_WEB; }
    public boolean isCloudGame() { return gameType == TYPE_CLOUD; }
    public boolean isJSGame() { return gameType == TYPE_JS || gameType == TYPE_JS_SDK; }
    public boolean isARGame() { return ar; }
    public boolean isWebIndineGame() { return isWebGame() && gameMode == 6; }
    public boolean isHorizontalScreen() { return screenDire == 2; }
    public boolean isPkGame() { return gameMode == 1 || gameMode == 5 || gameMode == 7; }

    public boolean isGoldMode() {
        long now = System.currentTimeMillis() / 1000;
        return goldGame || (goldDayEndTime > 0 && goldDayStartTime <= now && now <= goldDayEndTime);
    }

    public int getTeamTemplate() {
        List<GameModeInfo> modes = multiModeInfo == null ? null : multiModeInfo.getModeList();
        return modes == null || modes.isEmpty() ? 0 : modes.get(0).getId();
    }

    public List<Integer> getMutiModeIdList() {
        List<Integer> ids = new ArrayList<>();
        if (multiModeInfo != null && multiModeInfo.getModeList() != null) {
            for (GameModeInfo mode : multiModeInfo.getModeList()) {
                ids.add(mode.getId());
            }
        }
        return ids;
    }

    @Override
    public String toString() {
        return "GameInfo{gid=" + gid + ", gname=" + gname + ", mode=" + gameMode + ", type=" + gameType + ", ver=" + modulerVer + "}";
    }

    public static class Builder {
        private final GameInfo info = new GameInfo();

        public Builder gid(String v) { info.gid = v; info.downloadInfo.gameId = v; return this; }
        public Builder modulerUrl(String v) { info.modulerUrl = v; return this; }
        public Builder modulerMd5(String v) { info.modulerMd5 = v; return this; }
        public Builder modulerVer(String v) { info.modulerVer = v; return this; }
        public Builder moduleGray(boolean v) { info.moduleGray = v; return this; }
        public Builder minCompatibleVer(int v) { info.minCompatibleVer = v; return this; }
        public Builder gname(String v) { info.gname = v; return this; }
        public Builder desc(String v) { info.desc = v; return this; }
        public Builder keyNoteDesc(String v) { info.keyNoteDesc = v; return this; }
        public Builder iconUrl(String v) { info.iconUrl = v; return this; }
        public Builder imIconUrl(String v) { info.imIconUrl = v; return this; }
        public Builder defLang(String v) { info.defLang = v; return this; }
        public Builder langList(List<String> v) { info.langList = v; return this; }
        public Builder screenDire(int v) { info.screenDire = v; return this; }
        public Builder rootTemplate(int v) { info.roomTemplate = v; return this; }
        public Builder gameMode(int v) { info.gameMode = v; return this; }
        public Builder subGameMode(int v) { info.subGameMode = v; return this; }
        public Builder gameType(int v) { info.gameType = v; return this; }
        public Builder playerCount(int v) { info.playerCount = v; return this; }
        public Builder minPlayerCount(int v) { info.minPlayerCount = v; return this; }
        public Builder voiceType(int v) { info.voiceType = v; return this; }
        public Builder socketType(int v) { info.socketType = v; return this; }
        public Builder scoreType(String v) { info.scoreType = v; return this; }
        public Builder minSupportAppVersion(int v) { info.minSupportAppVersion = v; return this; }
        public Builder quickNews(boolean v) { info.quickNews = v; return this; }
        public Builder quickJoin(boolean v) { info.quickJoin = v; return this; }
        public Builder hide(boolean v) { info.hide = v; return this; }
        public Builder fixing(boolean v) { info.fixing = v; return this; }
        public Builder isFull(boolean v) { info.full = v; return this; }
        public Builder isBetaTest(boolean v) { info.betaTest = v; return this; }
        public Builder isWaitingOffline(boolean v) { info.waitingOffline = v; return this; }
        public Builder isAr(boolean v) { info.ar = v; return this; }
        public Builder isFirstPublish(boolean v) { info.firstPublish = v; return this; }
        public Builder showForRandRoom(boolean v) { info.showForRandRoom = v; return this; }
        public Builder popupGame(boolean v) { info.popupGame = v; return this; }
        public Builder supportFullScreen(boolean v) { info.supportFullScreen = v; return this; }
        public Builder goldDayStartTime(long v) { info.goldDayStartTime = v; return this; }
        public Builder goldDayEndTime(long v) { info.goldDayEndTime = v; return this; }
        public Builder multiModeInfo(MultiModeInfo v) { info.multiModeInfo = v; return this; }
        public Builder teamTmpDynamicUrl(String v) { info.teamTmpDynamicUrl = v; return this; }
        public Builder teamTnpStaticUrl(String v) { info.teamTmpStaticUrl = v; return this; }
        public Builder gamePrepareBgUrl(String v) { info.gamePrepareBgUrl = v; return this; }
        public Builder gameRule(String v) { info.gameRule = v; return this; }
        public Builder gameRuleBgUrl(String v) { info.gameRuleBgUrl = v; return this; }
        public Builder gameRuleList(List<GameRule> v) { info.gameRuleList = v; return this; }
        public Builder gameBcolor(String v) { info.gameBColor = v; return this; }
        public Builder chanGameDesc(String v) { info.chanGameDesc = v; return this; }
        public Builder gamePkgName(String v) { info.gamePkgName = v; return this; }
        public Builder jumpUri(String v) { info.jumpUri = v; return this; }
        public Builder singleGameShareBgUrl(String v) { info.singleGameShareBgUrl = v; return this; }
        public Builder tagMaps(Map<String, String> v) { info.tagMaps = v; return this; }

        public GameInfo build() {
            return info;
        }
    }
}
