/*
 * Mutable bean with three properties: the new-user flag, the count of AI matches, and whether a
 * real user was matched. A fresh instance starts at false, 0 and false, and the setters accept any
 * value without checks.
 */
package com.yy.game.gamemodule.newuser;

/**
 * 新用户匹配状态: 是否新用户、已匹配 AI 的次数、是否匹配到过真人
 */
public class NewUserMatchState {
    private boolean newUser;
    private int aiMatchCount;
    private boolean matchedRealUser;

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public int getAiMatchCount() {
        return aiMatchCount;
    }

    public void setAiMatchCount(int aiMatchCount) {
        this.aiMatchCount = aiMatchCount;
    }

    public boolean isMatchedRealUser() {
        return matchedRealUser;
    }

    public void setMatchedRealUser(boolean matchedRealUser) {
        this.matchedRealUser = matchedRealUser;
    }
}
