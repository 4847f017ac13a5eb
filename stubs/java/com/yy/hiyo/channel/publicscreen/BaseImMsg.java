// Stand-in for the host app's channel public-screen message (com.yy.hiyo.channel.publicscreen.BaseImMsg).
package com.yy.hiyo.channel.publicscreen;

public class BaseImMsg {
    public static class MsgBizExt {
        public int interfaceType;
    }

    public MsgBizExt msgBizExt = new MsgBizExt();
    private String cseq = "";
    private long fromUid;
    private String content = "";

    public BaseImMsg() {
    }

    public BaseImMsg(BaseImMsg other) {
        cseq = other.cseq;
        fromUid = other.fromUid;
        content = other.content;
        msgBizExt.interfaceType = other.msgBizExt != null ? other.msgBizExt.interfaceType : 0;
    }

    public String getCseq() {
        return cseq;
    }

    public void setCseq(String cseq) {
        this.cseq = cseq;
    }

    public MsgBizExt getMsgBizExt() {
        return msgBizExt;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
