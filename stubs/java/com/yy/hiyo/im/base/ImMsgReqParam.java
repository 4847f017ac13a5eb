// Stand-in for the host app's IM send request (com.yy.hiyo.im.base.ImMsgReqParam).
package com.yy.hiyo.im.base;

public class ImMsgReqParam {
    public String msg = "";
    public String sessionId = "";
    public long toUid;
    public String pushTitle = "";
    public String pushContent = "";
    public int innerType;
    public int msgType;
    public String pushPayload = "";

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ImMsgReqParam param = new ImMsgReqParam();

        public Builder msg(String msg) {
            param.msg = msg;
            return this;
        }

        public Builder sessionId(String sessionId) {
            param.sessionId = sessionId;
            return this;
        }

        public Builder toUid(long toUid) {
            param.toUid = toUid;
            return this;
        }

        public Builder pushTitle(String pushTitle) {
            param.pushTitle = pushTitle;
            return this;
        }

        public Builder pushContent(String pushContent) {
            param.pushContent = pushContent;
            return this;
        }

        public Builder innerType(int innerType) {
            param.innerType = innerType;
            return this;
        }

        public Builder msgType(int msgType) {
            param.msgType = msgType;
            return this;
        }

        public Builder pushPayload(String pushPayload) {
            param.pushPayload = pushPayload;
            return this;
        }

        public ImMsgReqParam build() {
            return param;
        }
    }
}
