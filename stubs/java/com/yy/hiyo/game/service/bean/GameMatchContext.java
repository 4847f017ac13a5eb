// Stand-in for the host app's context of a PK match (com.yy.hiyo.game.service.bean.GameMatchContext).
package com.yy.hiyo.game.service.bean;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.MatchPoolInviteNotifyRes;

import java.util.Map;

public class GameMatchContext extends AbstractGameContext {
    private String url = "";
    private UserInfoKS myUserInfoKS;
    private UserInfoKS otherUserInfoKs;
    private MatchPoolInviteNotifyRes matchInviteNotify;
    private String lastInviteId = "";

    public GameMatchContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public void addAllKV(Map<String, ?> kv) {
        if (kv != null) {
            getExtendData().putAll(kv);
        }
    }

    public GameModel update2GameModel(GameInfo gameInfo) {
        setGameInfo(gameInfo);
        return GameModel.newBuilder().gameInfo(gameInfo).roomid(getRoomId()).game_url(url)
                .myInfo(myUserInfoKS).otherInfo(otherUserInfoKs).extend(getExtendData()).build();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UserInfoKS getMyUserInfoKS() {
        return myUserInfoKS;
    }

    public void setMyUserInfoKS(UserInfoKS myUserInfoKS) {
        this.myUserInfoKS = myUserInfoKS;
    }

    public UserInfoKS getOtherUserInfoKs() {
        return otherUserInfoKs;
    }

    public void setOtherUserInfoKs(UserInfoKS otherUserInfoKs) {
        this.otherUserInfoKs = otherUserInfoKs;
    }

    public MatchPoolInviteNotifyRes getMatchInviteNotify() {
        return matchInviteNotify;
    }

    public void setMatchInviteNotify(MatchPoolInviteNotifyRes matchInviteNotify) {
        this.matchInviteNotify = matchInviteNotify;
    }

    public String getLastInviteId() {
        return lastInviteId;
    }

    public void setLastInviteId(String lastInviteId) {
        this.lastInviteId = lastInviteId;
    }
}
