/*
 * Keeps the teams this device knows in a thread-safe map keyed by team id, reached through the
 * single eager instance. The three initTeamInfo overloads and changeTeamInfo all go through
 * obtain. When the id is already stored, obtain hands back that same TeamInfo, so a later update
 * rewrites fields on that object instead of replacing it. setTeamStatus and removeTeamNumber only
 * act on a team already stored and do nothing for an unknown id. After clearTeamInfo drops an
 * entry, the next init for that id builds a fresh object.
 */
package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 本机知道的队伍, 按队伍 id 存; 每支队伍只有一个 TeamInfo 对象, 观察者一直绑定在它上面 */
public class TeamRoomDataModel {
    private static final String TAG = "TeamRoomDataModel";
    public static final TeamRoomDataModel instance = new TeamRoomDataModel();

    /**
     * ConcurrentHashMap rejects null keys and values, which is why getTeamInfo, setTeamInfo and
     * clearTeamInfo test for null before touching the map.
     */
    private final Map<String, TeamInfo> teams = new ConcurrentHashMap<>();

    private TeamRoomDataModel() {
    }

    public TeamInfo getTeamInfo(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    public void setTeamInfo(TeamInfo teamInfo) {
        if (teamInfo != null && teamInfo.getTeamId() != null) {
            teams.put(teamInfo.getTeamId(), teamInfo);
        }
    }

    public void clearTeamInfo(String teamId) {
        if (teamId != null) {
            teams.remove(teamId);
        }
    }

    /**
     * Get-or-create by id. teamId must be non-null here, because it goes straight to the map
     * unchecked.
     */
    private TeamInfo obtain(String teamId) {
        TeamInfo info = teams.get(teamId);
        if (info == null) {
            info = new TeamInfo(teamId);
            teams.put(teamId, info);
        }
        return info;
    }

    /** 用户刚创建的队伍: 用户是队长, 也是唯一的队员 */
    public TeamInfo initTeamInfo(boolean canPlay, String gameId, int template, String teamId, int playerCount) {
        // The creator goes in seat 0 as captain, and the captain uid passed on is the account's
        // own uid, so the new team starts with exactly one member.
        TeamUserInfo self = new TeamUserInfo();
        self.setUid(AccountUtil.getUid());
        self.setCaptain(true);
        self.setSeatNumber(0);
        List<TeamUserInfo> users = new ArrayList<>();
        users.add(self);
        return initTeamInfo(canPlay, gameId, template, teamId, playerCount, self.getUid(), users);
    }

    /**
     * Fields this overload does not set, such as the room id, url and gold flag, keep whatever a
     * reused object already had.
     */
    public TeamInfo initTeamInfo(boolean canPlay, String gameId, int template, String teamId, int playerCount,
        long captainUid, List<TeamUserInfo> users) {
        TeamInfo info = obtain(teamId);
        info.setGameId(gameId);
        info.setPlayerCount(playerCount);
        info.setTeamTemplate(template);
        info.setCaptainUid(captainUid);
        info.setTeamUserInfoList(users);
        info.setCanPlay(canPlay);
        MLog.info(TAG, "initTeamInfo %s", info);
        return info;
    }

    /** 服务器匹配进游戏房间的队伍 */
    public TeamInfo initTeamInfo(String gameId, int template, String teamId, long captainUid, List<TeamUserInfo> users,
        String roomId, String url, boolean gold) {
        // Sets the room, url and gold flag but leaves canPlay and playerCount alone, so a team
        // first created on this device and then matched keeps its creation values for those two.
        TeamInfo info = obtain(teamId);
        info.setGameId(gameId);
        info.setRoomId(roomId);
        info.setUrl(url);
        info.setGoldGame(gold);
        info.setTeamTemplate(template);
        info.setCaptainUid(captainUid);
        info.setTeamUserInfoList(users);
        MLog.info(TAG, "matched team %s", info);
        return info;
    }

    /**
     * Does the same update as the seven-argument initTeamInfo, but in this signature playerCount
     * comes before teamId.
     */
    public TeamInfo changeTeamInfo(boolean canPlay, String gameId, int template, int playerCount, String teamId,
        long captainUid, List<TeamUserInfo> users) {
        return initTeamInfo(canPlay, gameId, template, teamId, playerCount, captainUid, users);
    }

    public void setTeamStatus(String teamId, int status) {
        TeamInfo info = getTeamInfo(teamId);
        if (info == null) {
            MLog.info(TAG, "setTeamStatus no team %s", teamId);
            return;
        }
        // Logs before assigning, so the line shows the old and new values, e.g. "status 1 -> 2".
        MLog.info(TAG, "team %s status %d -> %d", teamId, info.getStatus(), status);
        info.setStatus(status);
    }

    public void removeTeamNumber(String teamId, TeamUserInfo user) {
        TeamInfo info = getTeamInfo(teamId);
        if (info == null || user == null) {
            return;
        }
        // Works on a copy and stores it back through setTeamUserInfoList, so this method never
        // modifies the list returned by getTeamUserInfoList.
        List<TeamUserInfo> users = new ArrayList<>(info.getTeamUserInfoList());
        // Walks backwards so that removing index i does not shift entries not yet visited. Every
        // entry with the user's uid goes, e.g. uids [5, 7, 5] minus 5 leaves [7].
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getUid() == user.getUid()) {
                users.remove(i);
            }
        }
        info.setTeamUserInfoList(users);
    }
}
