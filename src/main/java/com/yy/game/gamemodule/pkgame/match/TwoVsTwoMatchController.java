/*
 * Runs the 2v2 PK matching flow: it shows a match window, sends the match request (with a pk id
 * when a friend team-up exists), and holds matching back behind a first-time guide tip. When the
 * success notice for the current game and room arrives, it fills in the window at once and starts
 * the game after a delay. startMatching and onMatchTipsFinished share the matchReady and
 * matchTipsFinished flags, which showMatchWindow resets, so matching starts only when both the
 * request side and the tip side are done. friendUserInfo is set in bindMatchWindow and cleared by
 * resetFriend, and it decides how cancel, refresh and success are shown.
 */
package com.yy.game.gamemodule.pkgame.match;

import android.os.Bundle;
import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.GameMatch2v2NotifyRes;
import com.yy.game.bean.GameMatchNotifyListener;
import com.yy.game.module.matchgame.IMatchView;
import com.yy.game.module.matchgame.MatchView;
import com.yy.game.module.matchgame.ui.DefaultMatchView;
import com.yy.game.module.matchgame.ui.MatchGameWindow;
import com.yy.hiyo.game.base.bean.GameDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.bean.GameMatchNotifyRes;
import com.yy.hiyo.game.service.IGameAudioService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameMatchContext;
import com.yy.hiyo.game.service.protocol.IMatchGameLifecycle;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

public class TwoVsTwoMatchController extends PkGameMatcher implements GameMatchNotifyListener {
    /**
     * Held only while attached: onWindowDetach clears it, so the next showMatchWindow builds a new
     * window.
     */
    MatchGameWindow matchWindow;
    /**
     * Set only from a 2v2 context with a non-empty pk id; stays until resetFriend, so a later
     * context without a friend keeps the old value.
     */
    UserInfoKS friendUserInfo;

    public TwoVsTwoMatchController(Environment environment, IMatchGameLifecycle gameLifecycle) {
        super(environment, gameLifecycle);
    }

    @Override
    public IMatchView createMatchUi(GameInfo gameInfo) {
        return createMatchWindow(gameInfo);
    }


    public MatchView createMatchWindow(GameInfo gameInfo) {
        // gameInfo is ignored here; every call returns a fresh DefaultMatchView.
        return new DefaultMatchView(mContext, this, false);
    }

    @Override
    public void showMatchWindow(GameInfo gameInfo, GameMatchContext gameContext) {
        // Clears both guide flags so a previous round's tip state cannot start this round's
        // matching early.
        matchReady = matchTipsFinished = false;
        if (this.matchWindow == null) {
            this.matchWindow = new MatchGameWindow(mContext, this, AbstractWindow.WindowLayerType.USE_ALL_LAYER, gameInfo);
        }
        showWindow(this.matchWindow);
    }

    @Override
    void bindMatchWindow(GameInfo gameInfo, UserInfoKS mineInfoKS, GameMatchContext matchContext) {
        if (this.matchWindow == null) {
            return;
        }
        this.matchWindow.setGameInfo(gameInfo);
        this.matchWindow.bindGameInfo(gameInfo);
        this.matchWindow.setMyUserInfo(matchContext.getMyUserInfoKS());
        // A teammate is added only when the context is a 2v2 context, its pk id is non-empty and a
        // friend is present.
        if (matchContext instanceof Game2V2MatchContext
                && StringUtils.isNotEmpty(((Game2V2MatchContext) matchContext).getPkId())) {
            UserInfoKS friendUserInfoBean = ((Game2V2MatchContext) matchContext).getFriendUserInfo();
            if (friendUserInfoBean != null) {
                this.matchWindow.addTeammate(friendUserInfoBean);
                this.friendUserInfo = ((Game2V2MatchContext) matchContext).getFriendUserInfo();
            }
        }
        // Uses the field rather than the local bean, so a friend kept from an earlier bind still
        // counts as present.
        if (this.friendUserInfo == null) {
            this.matchWindow.setHasFriend(false);
        } else {
            this.matchWindow.setHasFriend(true);
        }
    }

    @Override
    public void sendGameMatchRequest(GameMatchContext matchContext) {
        if (matchContext instanceof Game2V2MatchContext) {
            // The 2v2 overload also passes the pk id, so the server can pair this user with the
            // invited friend.
            GameDataModel.instance.gameMatchReq(matchContext.getMyUserInfoKS(), this.currentGameInfo, this.matchGender,
                    ((Game2V2MatchContext) matchContext).getPkId(), matchContext);
        } else {
            GameDataModel.instance.gameMatchReq(matchContext.getMyUserInfoKS(), this.currentGameInfo, this.matchGender, matchContext);
        }
    }

    @Override
    synchronized void startMatching() {
        matchReady = true;
        // When the guide is due and its tip has not finished, matching waits for
        // onMatchTipsFinished, which starts it once it sees matchReady.
        if (!shouldShowGuide() || matchTipsFinished) {
            super.startMatching();
        }
    }

    // 新手引导: 先展示匹配提示, 提示结束后再开始匹配
    private boolean matchReady, matchTipsFinished;

    @Override
    public boolean shouldShowMatchTips() {
        return shouldShowGuide();
    }

    @Override
    public synchronized void onMatchTipsFinished() {
        matchTipsFinished = true;
        if (matchReady) {
            super.startMatching();
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        if (window == this.matchWindow) {
            this.matchWindow = null;
        }
    }


    @Override
    public synchronized void onMatchNotify(GameMatchNotifyRes gameMatchNotifyRes) {
    }

    @Override
    public synchronized void onMatch2v2Success(GameMatch2v2NotifyRes gameMatch2v2NotifyRes) {

        // Drops notices for another game or room, such as a late notice from an earlier match.
        if (!isCurrentMatch(currentGameInfo, currentMatchContext, gameMatch2v2NotifyRes.getGameId(), gameMatch2v2NotifyRes.getResource().getRoomid())) {
            return;
        }

        MLog.info("TwoVsTwoMatcher", "收到2v2游戏匹配成功通知 %s", gameMatch2v2NotifyRes.toString());

        currentMatchContext.setUrl(gameMatch2v2NotifyRes.getResource().getUrl());
        currentMatchContext.setRoomId(gameMatch2v2NotifyRes.getResource().getRoomid());
        if (currentGameInfo != null) {
            // match_time is the elapsed time since matchStartTime, e.g. a start at 1000 and a
            // notice at 4500 give "3500".
            HiidoEvent hiidoEvent = HiidoEvent.obtain().eventId("20023775").put("function_id", "success_match").put("match_time", String.valueOf(System.currentTimeMillis() - this.matchStartTime)).put("gid", currentGameInfo.getGid());
            if (currentMatchContext.getMyUserInfoKS() != null) {
                // Sex 0 maps to "F" and any other value to "M"; tgender is added only when a
                // friend is teamed.
                hiidoEvent.put("mgender",currentMatchContext.getMyUserInfoKS().getSex() == 0 ? "F" : "M");
                if (friendUserInfo != null) {
                    hiidoEvent.put("tgender",friendUserInfo.getSex() == 0 ? "F" : "M");
                }
            }
            // The JSON logging of the event runs on a worker, away from the notify thread.
            YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {
                @Override
                public void run() {
                    MLog.info("TwoVsTwoMatcher", JsonParser.toJson(hiidoEvent));
                }
            });
            HiidoStatis.reportEvent(hiidoEvent);
        }
        // The game starts only after a delay of 2360L, while showMatchSuccess below updates the
        // window straight away.
        YYTaskExecutor.postToMainThread(new Runnable() {
            @Override
            public void run() {

                // A new context is built and filled from the current one; the pk id and friend are
                // copied only when the current context is a 2v2 one, and both team maps come from
                // the notice.
                Game2V2MatchContext gameContext = new Game2V2MatchContext(currentMatchContext.getFrom());
                gameContext.copyFromGameMatchContext(currentMatchContext);
                if (currentMatchContext instanceof Game2V2MatchContext) {
                    gameContext.setPkId(((Game2V2MatchContext) currentMatchContext).getPkId());
                    gameContext.setFriendUserInfo(((Game2V2MatchContext) currentMatchContext).getFriendUserInfo());
                }
                gameContext.setMineTeamUserMap(gameMatch2v2NotifyRes.getMyTeamMap());
                gameContext.setOtherTeamUserMap(gameMatch2v2NotifyRes.getOtherTeamMap());

                // Result code 0 is passed on success; onFriendCancelMatch passes 2.
                notifyMatchResult(currentGameInfo, gameContext, 0);
                startGame(currentGameInfo, gameContext);
            }
        }, 2360L);
        showMatchSuccess(gameMatch2v2NotifyRes);
    }

    @Override
    public void onFriendCancelMatch(String pkId) {
        // Only a cancel whose pk id equals the current 2v2 context's pk id is acted on; other
        // cancels are ignored.
        if (currentMatchContext instanceof Game2V2MatchContext && pkId.equals(((Game2V2MatchContext) currentMatchContext).getPkId())) {
            TopToastUtils.showToast(ResourceUtils.getString(R.string.friend_cancel_match), 0);
            //取消的时候判断是不是当前进入的好友
            //取消好友邀请 展示好友
            refreshMatch();
            notifyMatchResult(this.currentGameInfo, this.currentMatchContext, 2);
        }

    }

    @Override
    public void refreshMatch() {
        // With no friend the base refresh runs; with a friend the user is sent to the chat with
        // that friend and matching is left.
        if (friendUserInfo == null) {
            super.refreshMatch();
        } else {
            showMatchedOpponent(friendUserInfo);
        }
    }

    private void showMatchedOpponent(UserInfoKS matchedOpponent) {
        Message msg = Message.obtain();
        // The friend's uid goes into the bundle as target_uid, and the message is sent
        // synchronously before exitMatch(false) closes matching.
        msg.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle bundle = new Bundle();
        bundle.putLong("target_uid", matchedOpponent.getUid());
        bundle.putInt("bundle_im_from", 10);
        bundle.putInt("im_page_scene", 1);
        msg.setData(bundle);
        this.sendMessageSync(msg);
        exitMatch(false);

    }


    public void showMatchSuccess(GameMatch2v2NotifyRes gameMatch2v2NotifyRes) {
        // Needs both a live window and a notice; otherwise nothing is shown, though the delayed
        // game start still runs.
        if (matchWindow == null || gameMatch2v2NotifyRes == null) {
            return;
        }
        stopMatchTimer();
        matchWindow.stopMatchingAnim();

        List<UserInfoKS> opponents = new ArrayList<>();
        for (UserInfoKS userInfoBean : gameMatch2v2NotifyRes.getOtherTeamMap().values()) {
            opponents.add(userInfoBean);
        }
        // With a friend, the teammate was already added in bindMatchWindow. Without one, each
        // member of my team map except the current account is added here.
        if (friendUserInfo == null) {
            matchWindow.updateMatchStatus(GameDef.MatchStatus.MATCHING_SUCCESS, gameMatch2v2NotifyRes.getMatchTips());
            //同行匹配成功后自己和对手放一起
            for (UserInfoKS userInfo : gameMatch2v2NotifyRes.getMyTeamMap().values()) {
                if (userInfo.getUid() != AccountUtil.getUid()) {
                    matchWindow.addTeammate(userInfo);
                }
            }
        }
        matchWindow.setOpponents(opponents);
        matchWindow.showMatchResult();
        getServiceManager().getService(IGameAudioService.class).play("pkMatchingSuccessVoice");
    }

    private void scheduleMatchTimer() {
        // Records per uid that a 2v2 game was played, which makes shouldShowGuide return false for
        // this user from then on.
        SettingFlags.setBoolean("game_2v2_have_played" + AccountUtil.getUid(), true);
    }

    @Override
    public void onGameFinish() {

        scheduleMatchTimer();
        super.onGameFinish();
    }

    @Override
    public void resetFriend() {
        super.resetFriend();
        friendUserInfo = null;
    }

    @Override
    public boolean shouldShowGuide() {
        // The guide is due only when this uid has no played flag and the match was joined from
        // home.
        if (!SettingFlags.getBoolean("game_2v2_have_played" + AccountUtil.getUid(), false)
                && currentMatchContext.mFrom == GameContextDef.JoinFrom.FROM_HOME) {
            return true;
        }
        return false;
    }
}
