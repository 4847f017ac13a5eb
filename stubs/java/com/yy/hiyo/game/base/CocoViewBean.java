// Stand-in for the host app's game view position bean (com.yy.hiyo.game.base.CocoViewBean).
package com.yy.hiyo.game.base;

public class CocoViewBean {
    private int[] location = new int[2];
    private int width;
    private int height;

    public int[] getLocation() { return location; }
    public void setLocation(int[] location) { this.location = location; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
