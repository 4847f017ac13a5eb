// Stand-in for the host app's channel creation request (com.yy.hiyo.channel.base.bean.create.CreateChannelParams).
package com.yy.hiyo.channel.base.bean.create;

public class CreateChannelParams {
    public int type;
    public String name = "";
    public String avatar = "";
    public String source = "";
    public boolean beRoleMode;
    public String gameId = "";
    public int firstType;
    public int secondType;
    public int createFrom;

    public static CreateChannelParams obtain(String name, int type) {
        CreateChannelParams params = new CreateChannelParams();
        params.name = name;
        params.type = type;
        return params;
    }

    public static class Builder {
        private final CreateChannelParams params = new CreateChannelParams();

        public Builder type(int type) {
            params.type = type;
            return this;
        }

        public Builder name(String name) {
            params.name = name;
            return this;
        }

        public Builder avatar(String avatar) {
            params.avatar = avatar;
            return this;
        }

        public Builder source(String source) {
            params.source = source;
            return this;
        }

        public Builder beRoleMode(boolean beRoleMode) {
            params.beRoleMode = beRoleMode;
            return this;
        }

        public CreateChannelParams build() {
            return params;
        }
    }
}
