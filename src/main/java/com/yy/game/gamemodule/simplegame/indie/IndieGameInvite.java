/*
 * Holds one invite to an indie game: the channel, the game, a result code, the room and a time.
 * All fields are final and set once in the constructor.
 */
package com.yy.game.gamemodule.simplegame.indie;

/**
 * 一次独立游戏邀请(来自频道), 进入失败时记为失效
 */
public class IndieGameInvite {
    private final String channelId;
    private final String gameId;
    private final int code;
    private final String roomId;
    private final long time;

    public IndieGameInvite(String channelId, String gameId, int code, String roomId, long time) {
        this.channelId = channelId;
        this.gameId = gameId;
        this.code = code;
        this.roomId = roomId;
        // The value is stored as passed; this class does no conversion or checking.
        this.time = time;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getGameId() {
        return gameId;
    }

    public int getCode() {
        return code;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        // The time field is left out of the string form.
        return "IndieGameInvite{channelId=" + channelId + ", gameId=" + gameId + ", code=" + code + ", roomId=" + roomId + "}";
    }
}
