// Stand-in for the host app's context of a team match (com.yy.hiyo.game.service.bean.GameTeamMatchContext).
package com.yy.hiyo.game.service.bean;

public class GameTeamMatchContext extends AbstractGameContext {
    private String teamId;
    private String url = "";
    private String channelId = "";
    private String channelName = "";
    private long inviteUid;
    private int multiModeCode = -1;
    private int seatNumber;
    private int goldEntryCoins;
    private boolean goldMode;
    private boolean autoMatch;
    private boolean withAnim = true;
    private boolean backToGame;

    public GameTeamMatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    /** A stored flag, or the default (the team window reads its flags as booleans). */
    public boolean getExtendValue(String key, boolean defaultValue) {
        Object value = getExtendValue(key, (Object) defaultValue);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getInviteUid() {
        return inviteUid;
    }

    public void setInviteUid(long inviteUid) {
        this.inviteUid = inviteUid;
    }

    public int getMultiModeCode() {
        return multiModeCode;
    }

    public void setMultiModeCode(int multiModeCode) {
        this.multiModeCode = multiModeCode;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public int getGoldEntryCoins() {
        return goldEntryCoins;
    }

    public void setGoldEntryCoins(int goldEntryCoins) {
        this.goldEntryCoins = goldEntryCoins;
    }

    public boolean isGoldMode() {
        return goldMode;
    }

    public void setGoldMode(boolean goldMode) {
        this.goldMode = goldMode;
    }

    public boolean isAutoMatch() {
        return autoMatch;
    }

    public void setAutoMatch(boolean autoMatch) {
        this.autoMatch = autoMatch;
    }

    public boolean isWithAnim() {
        return withAnim;
    }

    public void setWithAnim(boolean withAnim) {
        this.withAnim = withAnim;
    }

    public boolean isBackToGame() {
        return backToGame;
    }

    public void setBackToGame(boolean backToGame) {
        this.backToGame = backToGame;
    }
}
