// Stand-in for the host app's "your game result was liked" notice (com.yy.appbase.like.bean.GameResultLikeNotifyBean).
package com.yy.appbase.like.bean;

public class GameResultLikeNotifyBean {
    private long fromUid;
    private String text;

    public long getFromUid() { return fromUid; }
    public void setFromUid(long fromUid) { this.fromUid = fromUid; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
}
