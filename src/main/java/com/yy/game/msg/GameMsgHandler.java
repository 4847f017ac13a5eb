/*
 * Carries what the result page needs after a PK game: the result builder, the entry source, up to
 * four players' user infos and the latest data for each room-message uri. Every field is filled
 * through a setter and read back as stored, with no checks, so a getter returns null (or -1 for
 * the source) until its setter has run.
 */
package com.yy.game.msg;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.game.bean.GameResultBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * PK 游戏结束后交给结果页的数据: 结果、来源和双方(2v2 时四方)用户信息
 */
public class GameMsgHandler {
    private GameResultBuilder resultBuilder;
    /**
     * Stays -1 until setFrom is called, so getGameFrom returns -1 for an unset source.
     */
    private int from = -1;
    private UserInfoKS myInfo;
    private UserInfoKS friendInfo;
    private UserInfoKS otherInfo;
    private UserInfoKS extraInfo;
    private final Map<String, String> gameMsgs = new HashMap<>();

    public void setResultBuilder(GameResultBuilder resultBuilder) {
        this.resultBuilder = resultBuilder;
    }

    public GameResultBuilder getResultData() {
        return resultBuilder;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getGameFrom() {
        return from;
    }

    /**
     * firstOpponent is stored as otherInfo and secondOpponent as extraInfo; passing null for
     * players who are absent leaves those slots null, and the getters return them as null.
     */
    public void setUserInfos(UserInfoKS mine, UserInfoKS friend, UserInfoKS firstOpponent, UserInfoKS secondOpponent) {
        this.myInfo = mine;
        this.friendInfo = friend;
        this.otherInfo = firstOpponent;
        this.extraInfo = secondOpponent;
    }

    public UserInfoKS getMyInfo() {
        return myInfo;
    }

    public UserInfoKS getFriendInfo() {
        return friendInfo;
    }

    public UserInfoKS getOtherInfo() {
        return otherInfo;
    }

    public UserInfoKS getExtraInfo() {
        return extraInfo;
    }

    /**
     * 游戏中收到的房间消息, 每个 uri 只保留最新的数据
     */
    public void recvGameMsgReceived(String uri, String data) {
        // HashMap also accepts a null uri or null data, so getGameMsg cannot tell a stored null
        // from a missing entry.
        gameMsgs.put(uri, data);
    }

    /**
     * Returns null for a uri that never arrived.
     */
    public String getGameMsg(String uri) {
        return gameMsgs.get(uri);
    }
}
