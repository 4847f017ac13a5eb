/*
 * Bundles the four services of one team match: room, game data, barrage and invite, all fixed at
 * construction. Each getter returns one of these four fields, and several names return the same
 * object. For example, getTeamService, getTeamInfoProvider and getProtocol all return the room
 * service.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

/** 一次组队匹配的各个服务: 房间、游戏数据、弹幕、邀请 */
public class TeamMatchService {
    /**
     * All four fields are final and are stored as given, so a null argument to the constructor
     * comes back as null from every matching getter.
     */
    private final TeamRoomService roomService;
    private final TeamGameDataProvider dataProvider;
    private final TeamMatchBarrageService barrageService;
    private final TeamInviteProvider inviteProvider;

    public TeamMatchService(TeamRoomService roomService, TeamGameDataProvider dataProvider,
        TeamMatchBarrageService barrageService, TeamInviteProvider inviteProvider) {
        this.roomService = roomService;
        this.dataProvider = dataProvider;
        this.barrageService = barrageService;
        this.inviteProvider = inviteProvider;
    }

    public TeamRoomService getTeamRoomService() {
        return roomService;
    }

    public TeamRoomService getTeamService() {
        return roomService;
    }

    public TeamRoomService getTeamInfoProvider() {
        return roomService;
    }

    public TeamRoomService getProtocol() {
        return roomService;
    }

    public TeamGameDataProvider getGameDataProvider() {
        return dataProvider;
    }

    public TeamGameDataProvider getDataProvider() {
        return dataProvider;
    }

    /**
     * Mode selection lives in the data provider, so this name returns that provider too.
     */
    public TeamGameDataProvider getGameModeService() {
        return dataProvider;
    }

    public TeamMatchBarrageService getBarrageService() {
        return barrageService;
    }

    public TeamMatchBarrageService getBarrageController() {
        return barrageService;
    }

    public TeamInviteProvider getInviteProvider() {
        return inviteProvider;
    }

    public TeamInviteProvider getInviteController() {
        return inviteProvider;
    }
}
