// Stand-in for the host app's channel notice in business form (com.yy.hiyo.channel.base.bean.ChannelNotify).
package com.yy.hiyo.channel.base.bean;

public class ChannelNotify {
    public static class Content {
        public JoinApply joinApply;
        public SetRole setRole;
    }

    public static class JoinApply {
        public String cid = "";
        public String applyId = "";
        public long uid;
    }

    public static class SetRole {
        public String cid = "";
        public String inviteId = "";
        public long uid;
        public int role;
    }

    public Content notify;
}
