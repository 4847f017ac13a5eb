/*
 * Result of a 2v2 match, filled through its Builder and read through getters. Each team is a map
 * from uid to user that keeps insertion order.
 */
package com.yy.game.bean;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.base.PkGameResource;

import java.util.LinkedHashMap;

/**
 * 2v2 匹配成功通知: 游戏、房间资源、双方队伍 (uid -> 用户)
 */
public class GameMatch2v2NotifyRes {
    private String gameId;
    private String matchTips;
    private PkGameResource resource;
    /**
     * Both maps start empty, so the getters return non-null unless the builder is given null.
     */
    private LinkedHashMap<Long, UserInfoKS> myTeamMap = new LinkedHashMap<>();
    private LinkedHashMap<Long, UserInfoKS> otherTeamMap = new LinkedHashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getGameId() {
        return gameId;
    }

    public String getMatchTips() {
        return matchTips;
    }

    public PkGameResource getResource() {
        return resource;
    }

    public LinkedHashMap<Long, UserInfoKS> getMyTeamMap() {
        return myTeamMap;
    }

    public LinkedHashMap<Long, UserInfoKS> getOtherTeamMap() {
        return otherTeamMap;
    }

    @Override
    public String toString() {
        // Prints only the uids of each team, not the user objects.
        return "GameMatch2v2NotifyRes{gameId=" + gameId + ", myTeam=" + myTeamMap.keySet() + ", otherTeam=" + otherTeamMap.keySet() + "}";
    }

    /**
     * The builder fills one instance and build returns it, so calling build twice gives the same
     * object.
     */
    public static class Builder {
        private final GameMatch2v2NotifyRes res = new GameMatch2v2NotifyRes();

        public Builder gameId(String gameId) {
            res.gameId = gameId;
            return this;
        }

        public Builder matchTips(String matchTips) {
            res.matchTips = matchTips;
            return this;
        }

        public Builder resource(PkGameResource resource) {
            res.resource = resource;
            return this;
        }

        /**
         * Stores the caller's map itself, so later changes to that map show up in this result.
         */
        public Builder myTeam(LinkedHashMap<Long, UserInfoKS> team) {
            res.myTeamMap = team;
            return this;
        }

        public Builder otherTeam(LinkedHashMap<Long, UserInfoKS> team) {
            res.otherTeamMap = team;
            return this;
        }

        public GameMatch2v2NotifyRes build() {
            return res;
        }
    }
}
