package com.yy.game.gamemodule.teamgame.teammatch.model;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;
import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A team; windows observe status, captain, members, canPlay and template.
 * Status: 0 none, 1 alone, 2 matching alone, 3 start allowed alone, 4 with members, 5 matching with members,
 * 6 start allowed, 7 matched (game room ready), 8 invalid.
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
    @KvoFieldAnnotation(name = "teamUserInfoList")
    private List<TeamUserInfo> teamUserInfoList = new ArrayList<>();
    @KvoFieldAnnotation(name = "canPlay")
    private boolean canPlay;
    @KvoFieldAnnotation(name = "teamTemplate")
    private int teamTemplate;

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
        setValue("status", status);
    }

    public long getCaptainUid() {
        return captainUid;
    }

    public void setCaptainUid(long captainUid) {
        setValue("captainUid", captainUid);
    }

    public List<TeamUserInfo> getTeamUserInfoList() {
        return teamUserInfoList;
    }

    public void setTeamUserInfoList(List<TeamUserInfo> list) {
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
        return "TeamInfo{teamId=" + teamId + ", gameId=" + gameId + ", status=" + status + ", template=" + teamTemplate
            + ", captain=" + captainUid + ", members=" + teamUserInfoList + ", roomId=" + roomId + "}";
    }
}
