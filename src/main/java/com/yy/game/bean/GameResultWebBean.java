/*
 * Result json model with getters only. Any field never set, including result and ext, stays null.
 */
package com.yy.game.bean;

import java.util.List;

/**
 * 游戏结束时游戏上报的结果 json: {"result": {"resulttype", "users", "winners", "losers", "score"}, "ext": {"matchMode"}}
 */
public class GameResultWebBean {
    private Result result;
    private Ext ext;

    public Result getResult() {
        return result;
    }

    public Ext getExt() {
        return ext;
    }

    /**
     * Users, winners, losers and score are separate string lists; nothing here ties them together
     * by index.
     */
    public static class Result {
        /** 取值: notstart / draw / not_draw */
        private String resulttype;
        private List<String> users;
        private List<String> winners;
        private List<String> losers;
        private List<String> score;

        public String getResulttype() {
            return resulttype;
        }

        public List<String> getUsers() {
            return users;
        }

        public List<String> getWinners() {
            return winners;
        }

        public List<String> getLosers() {
            return losers;
        }

        public List<String> getScore() {
            return score;
        }
    }

    public static class Ext {
        /**
         * Stays 0 when the json has no matchMode.
         */
        private int matchMode;

        public int getMatchMode() {
            return matchMode;
        }
    }
}
