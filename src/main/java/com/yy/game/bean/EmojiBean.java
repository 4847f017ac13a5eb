/*
 * Value object for one sent emoji, built through its Builder or filled by setters.
 */
package com.yy.game.bean;

/**
 * 游戏内发送的表情: id 是表情在 EmojiResources 中的下标, type 区分普通表情(0)和系统表情(1)
 */
public class EmojiBean {
    private int id;
    private int type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The builder writes into a single bean and build returns that same object, so setter calls
     * after build change the built bean.
     */
    public static class Builder {
        private final EmojiBean bean = new EmojiBean();

        public Builder setId(int id) {
            bean.id = id;
            return this;
        }

        public Builder setType(int type) {
            bean.type = type;
            return this;
        }

        public EmojiBean build() {
            return bean;
        }
    }
}
