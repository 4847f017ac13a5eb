/*
 * One bubble message, filled through its Builder and read through getters.
 */
package com.yy.game.bean;

/**
 * 结算页气泡消息: 文本、游戏邀请(带游戏 id 和图标)等. msgType: 0 打招呼/聊天, 1 游戏邀请, -1 提示
 */
public class GameResultMsgBean {
    private CharSequence content;
    private String gameId;
    private String imageUrl;
    /**
     * Stays -1 unless the builder sets a type.
     */
    private int msgType = -1;

    public static Builder newBuilder() {
        return new Builder();
    }

    public CharSequence getContent() {
        // Null content reads as "", so callers can measure or show it without a null check.
        return content != null ? content : "";
    }

    public String getGameId() {
        return gameId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * c() and d() return the same values as getContent and getImageUrl.
     */
    public CharSequence c() {
        return getContent();
    }

    public String d() {
        return imageUrl;
    }

    public int getMsgType() {
        return msgType;
    }

    /**
     * build returns the single instance the builder writes into.
     */
    public static class Builder {
        private final GameResultMsgBean bean = new GameResultMsgBean();

        public Builder content(CharSequence content) {
            bean.content = content;
            return this;
        }

        public Builder gameId(String gameId) {
            bean.gameId = gameId;
            return this;
        }

        public Builder iconUrl(String url) {
            bean.imageUrl = url;
            return this;
        }

        public Builder type(int type) {
            bean.msgType = type;
            return this;
        }

        public GameResultMsgBean build() {
            return bean;
        }
    }
}
