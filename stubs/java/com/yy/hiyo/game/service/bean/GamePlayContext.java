// Stand-in for the host app's context of one game play (com.yy.hiyo.game.service.bean.GamePlayContext).
package com.yy.hiyo.game.service.bean;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.GameResultBean;

import java.util.LinkedHashMap;
import java.util.Map;

public class GamePlayContext extends AbstractGameContext {
    public String gamePath;
    private String gameUrl = "";
    private String gameResult;
    private GameResultBean gameResultBean;
    private GameMatchContext pkMatchContext;
    private final Map<Long, UserInfoKS> users = new LinkedHashMap<>();
    private int engineExitType;
    private boolean exceptionFinish;
    private boolean trans;
    private boolean surfaceViewOnTop;
    private boolean surfaceViewMediaOverlay;

    public GamePlayContext(GameContextDef.JoinFrom from) {
        super(from);
    }

    public GameModel buildGameModel() {
        return GameModel.newBuilder().gameInfo(getGameInfo()).roomid(getRoomId()).game_url(gameUrl)
                .myInfo(getUserInfo(AccountUtil.getUid())).otherInfo(getOtherUserInfo())
                .extend(getExtendData()).build();
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getGameResult() {
        return gameResult;
    }

    public void setGameResult(String gameResult) {
        this.gameResult = gameResult;
    }

    public GameResultBean getGameResultBean() {
        return gameResultBean;
    }

    public void setGameResultBean(GameResultBean gameResultBean) {
        this.gameResultBean = gameResultBean;
    }

    public GameMatchContext getPkMatchContext() {
        return pkMatchContext;
    }

    public void setPkMatchContext(GameMatchContext pkMatchContext) {
        this.pkMatchContext = pkMatchContext;
    }

    public void updateUserInfo(long uid, UserInfoKS info) {
        users.put(uid, info);
    }

    public UserInfoKS getUserInfo(long uid) {
        return users.get(uid);
    }

    public UserInfoKS getOtherUserInfo() {
        long myUid = AccountUtil.getUid();
        for (Map.Entry<Long, UserInfoKS> entry : users.entrySet()) {
            if (entry.getKey() != myUid) {
                return entry.getValue();
            }
        }
        return null;
    }

    public void setEngineExitType(int engineExitType) {
        this.engineExitType = engineExitType;
    }

    public void setExceptionFinish(boolean exceptionFinish) {
        this.exceptionFinish = exceptionFinish;
    }

    public boolean isTrans() {
        return trans;
    }

    public boolean isSurfaceViewOnTop() {
        return surfaceViewOnTop;
    }

    public void setSurfaceViewOnTop(boolean surfaceViewOnTop) {
        this.surfaceViewOnTop = surfaceViewOnTop;
    }

    public boolean isSurfaceViewMediaOverlay() {
        return surfaceViewMediaOverlay;
    }

    public void setSurfaceViewMediaOverlay(boolean surfaceViewMediaOverlay) {
        this.surfaceViewMediaOverlay = surfaceViewMediaOverlay;
    }
}
