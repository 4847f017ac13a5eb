/*
 * Observable model of one team. The five annotated fields change only through setValue in their
 * setters, so those changes go through the KVO path. teamId is fixed, while gameId, roomId, url,
 * playerCount and goldGame are plain fields assigned directly. The member list starts empty, and
 * its setter stores a fresh copy that is never null.
 */
package com.yy.game.gamemodule.teamgame.teammatch.model;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一支队伍; 窗口观察 status、captain、members、canPlay 和 template.
 * 状态: 0 无, 1 单人, 2 单人匹配中, 3 单人可开始, 4 有队员, 5 组队匹配中,
 * 6 可开始, 7 已匹配(游戏房间就绪), 8 无效.
 */
public class TeamInfo extends KvoSource {
    private String teamId;
    private String gameId;
    private String roomId;
    private String url;
    private int playerCount;
    private boolean goldGame;
    @KvoFieldAnnotation(name = "status")
    private int status;
    @KvoFieldAnnotation(name = "captainUid")
    private long captainUid;
    /**
     * Never null: it starts empty, and setTeamUserInfoList replaces a null argument with an empty
     * list.
     */
    @KvoFieldAnnotation(name = "teamUserInfoList")
    private List<TeamUserInfo> teamUserInfoList = new ArrayList<>();
    @KvoFieldAnnotation(name = "canPlay")
    private boolean canPlay;
    @KvoFieldAnnotation(name = "teamTemplate")
    private int teamTemplate;

    /**
     * Only teamId is set here; status starts at 0 and the member list starts empty.
     */
    public TeamInfo(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public void setPlayerCount(int playerCount) {
        this.playerCount = playerCount;
    }

    public boolean isGoldGame() {
        return goldGame;
    }

    public void setGoldGame(boolean goldGame) {
        this.goldGame = goldGame;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Goes through KvoSource.setValue with the annotated name "status" instead of a direct
        // assignment; the other annotated setters follow the same pattern.
        setValue("status", status);
    }

    public long getCaptainUid() {
        return captainUid;
    }

    public void setCaptainUid(long captainUid) {
        setValue("captainUid", captainUid);
    }

    public List<TeamUserInfo> getTeamUserInfoList() {
        // Returns the stored list itself, not a copy.
        return teamUserInfoList;
    }

    public void setTeamUserInfoList(List<TeamUserInfo> list) {
        // Copies the caller's list, so later edits to it do not reach this team; null becomes an
        // empty list.
        setValue("teamUserInfoList", list == null ? new ArrayList<TeamUserInfo>() : new ArrayList<>(list));
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        setValue("canPlay", canPlay);
    }

    public int getTeamTemplate() {
        return teamTemplate;
    }

    public void setTeamTemplate(int teamTemplate) {
        setValue("teamTemplate", teamTemplate);
    }

    @Override
    public String toString() {
        // The log text omits url, playerCount, goldGame and canPlay.
        return "TeamInfo{teamId=" + teamId + ", gameId=" + gameId + ", status=" + status + ", template=" + teamTemplate
            + ", captain=" + captainUid + ", members=" + teamUserInfoList + ", roomId=" + roomId + "}";
    }
}
