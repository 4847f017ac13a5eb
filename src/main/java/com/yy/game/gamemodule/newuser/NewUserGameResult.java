/*
 * Plain holder of a user's win count, new-user flag and uid, with a toString that labels each
 * field.
 */
package com.yy.game.gamemodule.newuser;

/**
 * 新用户的游戏战绩缓存项(按字段名存成 JSON)
 */
public class NewUserGameResult {
    /** 胜场数 */
    public int a;
    /** 是否新注册用户 */
    public boolean b;
    /** 用户 uid */
    public long c;

    @Override
    public String toString() {
        return "NewUserGameResult{uid=" + c + ", newUser=" + b + ", winCount=" + a + "}";
    }
}
