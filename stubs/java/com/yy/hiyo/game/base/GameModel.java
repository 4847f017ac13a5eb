// Stand-in for the host app's snapshot of one played game (com.yy.hiyo.game.base.GameModel).
package com.yy.hiyo.game.base;

import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.HashMap;
import java.util.Map;

public class GameModel {
    private GameInfo gameInfo;
    private String roomid;
    private String gameUrl;
    private UserInfoBean myUserInfo;
    private UserInfoBean otherInfo;
    private final Map<String, Object> extend = new HashMap<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public static Builder newBuilder(GameModel from) {
        Builder builder = new Builder().gameInfo(from.gameInfo).roomid(from.roomid).game_url(from.gameUrl)
                .myInfo(from.myUserInfo).otherInfo(from.otherInfo);
        return builder.extend(from.extend);
    }

    public GameInfo getGameInfo() { return gameInfo; }
    public String getRoomid() { return roomid; }
    public String getGameUrl() { return gameUrl; }
    public UserInfoBean getMyUserInfo() { return myUserInfo; }
    public UserInfoBean getOtherInfo() { return otherInfo; }

    public Object getExtendValue(String key, Object defaultValue) {
        Object value = extend.get(key);
        return value != null ? value : defaultValue;
    }

    public Object getExt(String key, Object defaultValue) {
        return getExtendValue(key, defaultValue);
    }

    public static class Builder {
        private final GameModel model = new GameModel();

        public Builder gameInfo(GameInfo v) { model.gameInfo = v; return this; }
        public Builder roomid(String v) { model.roomid = v; return this; }
        public Builder game_url(String v) { model.gameUrl = v; return this; }
        public Builder myInfo(UserInfoBean v) { model.myUserInfo = v; return this; }
        public Builder otherInfo(UserInfoBean v) { model.otherInfo = v; return this; }
        public Builder myInfo(UserInfoKS v) { return myInfo(toBean(v)); }
        public Builder otherInfo(UserInfoKS v) { return otherInfo(toBean(v)); }

        private static UserInfoBean toBean(UserInfoKS ks) {
            if (ks == null) {
                return null;
            }
            UserInfoBean bean = new UserInfoBean();
            bean.setUid(ks.getUid());
            bean.setShadowUid(ks.getShadowUid());
            bean.setNick(ks.getNick());
            bean.setAvatar(ks.getAvatar());
            bean.setSex(ks.getSex());
            bean.setBirthday(ks.birthday);
            return bean;
        }

        public Builder extend(Map<String, Object> v) {
            if (v != null) {
                model.extend.putAll(v);
            }
            return this;
        }

        public GameModel build() { return model; }
    }
}
