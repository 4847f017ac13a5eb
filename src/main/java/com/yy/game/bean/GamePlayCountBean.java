/*
 * Observable win and total counts for one game.
 */
package com.yy.game.bean;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

/**
 * 当前用户一个游戏的胜场和总局数 (可观察)
 */
public class GamePlayCountBean extends KvoSource {
    @KvoFieldAnnotation(name = "winCount")
    public int winCount;
    @KvoFieldAnnotation(name = "totalCount")
    public int totalCount;

    public int getWinCount() {
        return winCount;
    }

    /**
     * Goes through setValue so observers of winCount hear the change; assigning the public field
     * directly skips them.
     */
    public void setWinCount(int winCount) {
        setValue("winCount", winCount);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        setValue("totalCount", totalCount);
    }
}
