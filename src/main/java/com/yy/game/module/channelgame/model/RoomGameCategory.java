/*
 * Plain bean holding a category id, a name and a list of strings, each with a getter and setter
 * and no checks. getSelected returns the stored list itself, which is null until a list is set.
 */
package com.yy.game.module.channelgame.model;

import java.util.List;

/**
 * 语音房游戏分类
 */
public class RoomGameCategory {
    private String categoryId;
    private String categoryName;
    private List<String> selected;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void setSelected(List<String> selected) {
        this.selected = selected;
    }
}
