// Stand-in for the host app's IM message row (com.yy.appbase.data.ImMessageDBBean).
package com.yy.appbase.data;

public class ImMessageDBBean extends BaseDBBean {
    private long uid;
    private int msgType;
    private int contentType;
    private String content;

    public long getUid() { return uid; }
    public void setUid(long uid) { this.uid = uid; }
    public int getMsgType() { return msgType; }
    public void setMsgType(int msgType) { this.msgType = msgType; }
    public int getContentType() { return contentType; }
    public void setContentType(int contentType) { this.contentType = contentType; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
}
