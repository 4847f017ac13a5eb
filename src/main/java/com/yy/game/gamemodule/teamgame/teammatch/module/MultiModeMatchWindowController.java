/*
 * Drives the team-match window for games that offer several play modes, adding mode-aware room
 * setup, mode switching and status-driven UI updates to TeamMatchWindowController. initWithContext
 * stores the requested mode code and an optional ModeCenterAction. joinOrCreateTeam then sends a
 * play-again, create or join request to the team room service, and the callbacks hand results to
 * the base class's success and failure handlers. Once a team is bound, Kvo bindings route
 * TeamInfo, play-count bean and barrage changes to the annotated handlers, which update
 * teamMatchView, the owner flag and the mode shown. multiModeCode and isHomeOwner are shared state
 * read by matching, sharing, invites and the mode picker.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.text.TextUtils;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.appbase.util.RepeatClickUtils;
import com.yy.base.env.RuntimeContext;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.R;
import com.yy.game.bean.GamePlayCountBean;
import com.yy.game.bean.MultiModePlayBean;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.gamemodule.teamgame.modecenter.model.ModeCenterAction;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamMatchListener;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.ChangeModeCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.JoinRoomCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayAgainCallback;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.PlayingTeamCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamChangeListener;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamCreateCallback;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamMatchService;
import com.yy.game.gamemodule.teamgame.teammatch.ui.popview.ModePopView;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.game.base.GameModel;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GameTeamMatchContext;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;

/**
 * 多玩法匹配窗口的逻辑
 */
public class MultiModeMatchWindowController extends TeamMatchWindowController implements TeamChangeListener {

    private static final String TAG = "MultiModeMatchWindowController";

    /**
     * Mode id in effect for this window. It is -1 until initWithContext accepts a non-negative
     * code, and onBackWithStatus replaces it when the team's template changes. Create, match,
     * invite, share and saved-mode calls read it; playAgain and joinRoom take the mode from the
     * context instead.
     */
    int multiModeCode = -1;
    /**
     * Set only by homeOwnerChange, when the team's captainUid equals the logged-in uid. It gates
     * the mode picker in onShareClick, mode clickability in bindInviteFriends and the mode-changed
     * toast in updateModeByTeam.
     */
    private boolean isHomeOwner = false;
    /**
     * Follow-up action taken from the match context's ext. handleGroupInviteData runs it after a
     * room is created and then clears it, so each stored action runs at most once.
     */
    private ModeCenterAction modeCenterAction ;

    public MultiModeMatchWindowController(Environment environment, TeamMatchService teamService, TeamMatchListener listener) {
        super(environment, teamService, listener);
    }

    @Override
    public boolean initWithContext(GameTeamMatchContext teamMatchContext) {
        // A negative mode code rejects the context before any field changes, so multiModeCode
        // keeps its old value and the base init never runs.
        if (teamMatchContext.getMultiModeCode() < 0) {
            return false;
        }
        // Only an ext of type ModeCenterAction is stored; any other ext leaves the previously
        // stored action in place.
        if (teamMatchContext.getExt() != null && teamMatchContext.getExt() instanceof ModeCenterAction){
            modeCenterAction = (ModeCenterAction) teamMatchContext.getExt();
        }
        multiModeCode = teamMatchContext.getMultiModeCode();
        // Both fields are assigned before the base init, and its result is returned unchanged.
        return super.initWithContext(teamMatchContext);
    }

    @Override
    public void joinOrCreateTeam(GameTeamMatchContext teamMatchContext) {
        // An empty teamId means this window is not in a team yet. A play-again context rejoins its
        // room at the given seat; any other source creates a new room with the stored
        // multiModeCode. A non-empty id joins that team with the context's invite uid and mode
        // code.
        if (StringUtils.isEmpty(teamId)) {
            if (teamMatchContext.getFrom() == GameContextDef.JoinFrom.FROM_PLAY_AGAIN) {
                playAgain(teamMatchContext.getRoomId(), teamMatchContext.getMultiModeCode(), teamMatchContext.getSeatNumber());
            } else {// 创建新房间
                createRoom(teamServices.getGameModeService().getGameInfo(), selfUserInfo, multiModeCode);
            }
        } else {// 加入已有房间
            joinRoom(teamId, teamMatchContext.getInviteUid(), teamMatchContext.getMultiModeCode());
        }
    }

    /**
     * 再来一局加入房间
     * @param roomId
     * @param multiModeCode
     * @param seatNumber
     */
    public void playAgain(String roomId, int multiModeCode, int seatNumber) {
        MLog.info(TAG, "playAgain，roomId=%s,seatNumber=%d,multiMode=%d", roomId, seatNumber, multiModeCode);
        // A missing service or game info ends the call here, with no callback and no feedback in
        // the UI.
        if (teamServices == null || teamServices.getGameModeService() == null || teamServices.getGameModeService().getGameInfo() == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameModeService().getGameInfo();
        // Both callbacks delegate to base-class handlers. Success also passes the controller's
        // current matchContext along with the room id, mode and URLs returned by the service.
        teamServices.getTeamRoomService().playAgain(gameInfo, multiModeCode, selfUserInfo, roomId, seatNumber, new PlayAgainCallback() {
            @Override
            public void onSuccess(String roomId, int multiMode, String url, String playUrl) {
                MultiModeMatchWindowController.this.onPlayAgainSuccess(roomId, multiMode, url, playUrl, matchContext);
            }

            @Override
            public void onFailed(String teamId, String msg, long errorCode) {
                MultiModeMatchWindowController.this.onPlayAgainFailed(teamId, msg, errorCode);
            }
        });
    }

    // 加入队伍
    public void joinRoom(String id, long inviteUid, int multiModeCode) {
        if (teamServices == null || teamServices.getGameModeService() == null || teamServices.getGameModeService().getGameInfo() == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameModeService().getGameInfo();
        teamServices.getTeamRoomService().joinTeam(gameInfo, multiModeCode, id, selfUserInfo, inviteUid, new JoinRoomCallback() {
            @Override
            public void onSuccess(TeamInfo teamInfo) {
                // The game info handed to onJoinTeamSuccess is looked up by the joined team's game
                // id rather than taken from the mode service. A team playing another game
                // therefore gets that game's info.
                GameInfo gameInfo = (getServiceManager().getService(IGameInfoService.class))
                        .getGameInfoByGid(teamInfo.getGameId());
                onJoinTeamSuccess(teamInfo, gameInfo);
            }

            @Override
            public void onFailed(String id, String msg, long errorCode, long teamUid, int category) {
                onJoinTeamFailed(id, msg, errorCode, teamUid, category);
            }
        });
    }

    /**
     * 改变游戏模式
     *
     * @param teamId
     * @param modeInfo
     */
    public void changeMode(final String teamId, final GameModeInfo modeInfo) {
        if (modeInfo == null) {
            return;
        }
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            return;
        }
        // Both callbacks dismiss this dialog, so every reply closes it. If the early returns above
        // fire, the dialog never opens.
        showProgressDialog();
        teamServices.getTeamRoomService().changeMode(teamId, modeInfo.getId(), new ChangeModeCallback() {
            @Override
            public void onSuccess(String teamId) {
                dismissDialog();
            }

            @Override
            public void onFailed(String teamId, long errorCode) {
                dismissDialog();
                // The unsupported-mode toast appears only when the reply is for the current team
                // and the error code is 2012. Any other failure just closes the dialog.
                if (StringUtils.equal(teamId, MultiModeMatchWindowController.this.teamId)
                        && errorCode == 2012) {// 切换模式失败
                    MLog.error("teamGame", "组队改变失败，不支持");
                    queryGameCoins();
                }
            }
        });
    }

    /**
     * Shows the unsupported-mode error toast. Its only caller here is the 2012 failure path of
     * changeMode.
     */
    public void queryGameCoins() {
        TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.short_tips_mode_not_support), 0);
    }

    @Override
    public void onWindowAttach(AbstractWindow window) {
        super.onWindowAttach(window);
        // Registers this controller as the room service's team change listener once the base
        // attach has run.
        if (teamServices != null && teamServices.getTeamRoomService() != null) {
            teamServices.getTeamRoomService().setTeamChangeListener(this);
        }
    }

    @Override
    public void onWindowDetach(AbstractWindow window) {
        super.onWindowDetach(window);
        if (teamServices != null && teamServices.getTeamRoomService() != null) {
            teamServices.getTeamRoomService().setTeamChangeListener(this);
        }
    }

    //切换组队游戏时，手动保存当前模式
    @Override
    public void notifyGameSelected() {
        // Saves multiModeCode under the current game's gid, so the selected mode can be restored
        // after switching games.
        if (teamServices.getGameModeService() != null && teamServices.getGameModeService().getGameInfo() != null) {
            teamServices.getGameModeService().saveSelectedMode(teamServices.getGameModeService().getGameInfo().gid, multiModeCode);
        }
    }

    @Override
    public void refreshPlayerCount() {
        GameInfo gameInfo = teamServices.getGameModeService().getGameInfo();
        if (teamMatchView == null || gameInfo == null) {
            return;
        }
        // When a current mode exists, seatCount takes its player count before the seats are
        // redrawn. For example, switching from a 2-player mode to a 4-player mode sets seatCount
        // to 4, then refreshSeatUsers lays out seatUsers over four seats. The coins refresh below
        // runs even when there is no mode info.
        GameModeInfo modeInfo = teamServices.getGameModeService().getCurrentModeInfo();
        if (modeInfo != null) {
            seatCount = modeInfo.getPlayerCount();
            teamMatchView.setTitle(gameInfo.getGname(), modeInfo.getName(), modeInfo.getPlayerCount());
            refreshSeatUsers(seatUsers);
        }
        //刷新coins
        String coins = teamServices.getGameModeService().getCoins(gameInfo.gid);
        boolean isCoinsNotEnough = teamServices.getGameModeService().isCoinsNotEnough(gameInfo.gid);
        teamMatchView.setCoins(coins, isCoinsNotEnough, teamServices.getGameModeService().getCostInfo());
    }

    // 创建房间
    private synchronized void createRoom(GameInfo gameInfo, UserInfoKS selfUserInfo, int modeCode) {
        // The method is synchronized on the controller, as is onBackWithStatus. Each missing input
        // logs and returns without a callback, so teamId stays empty.
        if (gameInfo == null) {
            MLog.info(TAG, "createRoom:gameinfo = null");
            return;
        }
        if (selfUserInfo == null) {
            MLog.info(TAG, "createRoom:userInfo = null");
            return;
        }
        MLog.info(TAG, "createRoom:gameinfo = %s,userinfo = %s",gameInfo.toString(),selfUserInfo.toString());
        if (null == teamServices || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "createRoom teamRoomService = null");
            return;
        }
        // isGoldMode comes from the base controller. modeCode is the value the caller passed,
        // which is multiModeCode when coming from joinOrCreateTeam.
        teamServices.getTeamRoomService().createTeam(gameInfo, modeCode, isGoldMode, selfUserInfo, new TeamCreateCallback() {
            @Override
            public void onSuccess(String teamId) {
                // The base success handling runs first, then any pending ModeCenterAction. The
                // action therefore applies to the team just created.
                onCreateRoomSuccess(teamId, modeCode);
                handleGroupInviteData();
            }

            @Override
            public void onFailed(long errorCode) {
                onCreateRoomFailed(errorCode);
            }
        });
    }

    @Override
    public void onShareClick() {
        if (teamMatchView != null) {
            teamMatchView.hideGuides();
        }
        // Past this point the mode picker opens only for the owner, only while the team's status
        // is 1 or 4, and only when game and multi-mode info exist. Otherwise the click only hides
        // the guides.
        if (teamServices == null || teamServices.getTeamRoomService() == null)
            return;
        if (teamServices.getTeamRoomService().getTeamInfo(teamId) == null) {
            return;
        }
        if (!isHomeOwner) {
            return;
        }
        int status = teamServices.getTeamRoomService().getTeamInfo(teamId).getStatus();
        if (status != 1 && status != 4) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameModeService().getGameInfo();
        if (gameInfo == null) {
            return;
        }
        MultiModeInfo modeInfo = gameInfo.getMultiModeInfo();
        if (modeInfo == null) {
            return;
        }
        final GameModeInfo currentMode = teamServices.getGameModeService().getCurrentModeInfo();
        ModePopView popView = new ModePopView(mContext);
        // The picker receives the full mode list together with the current member count.
        popView.setModeList(modeInfo.getModeList(), seatUsers.size());
        popView.setModeSelectListener(new ModePopView.ModeSelectListener() {
            @Override
            public void onModeSelected(GameModeInfo modeInfo) {
                if (modeInfo == null) {
                    return;
                }
                if (teamMatchView == null) {
                    return;
                }
                // Checks run in order. Picking the current mode does nothing. A mode with status 1
                // gets the maintenance toast and one with status 2 gets the full toast.
                // RepeatClickUtils then gates switches under "switch_mode_limit_key" with 3000,
                // and a refusal shows the too-frequently toast.
                if (currentMode != null && currentMode.getId() == modeInfo.getId()) {
                    return;
                }
                if (modeInfo.getStatus() == 1) {
                    TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_maintening), 0);
                    return;
                }
                if ((modeInfo.getStatus()) == 2) {// 游戏满座
                    TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.tips_game_full), 0);
                    return;
                }
                if (!RepeatClickUtils.canRepeatClick("switch_mode_limit_key", 3000)) {
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.short_tips_change_mode_too_frequently), 0);
                    return;
                }
                // A mode with fewer seats than the current members is refused. For example, 3
                // members cannot switch to a 2-player mode: 3 > 2 shows the too-many-members
                // toast. Only a mode that passes every check reaches changeMode.
                if (seatUsers.size() > modeInfo.getPlayerCount()) {
                    TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.short_tips_switch_mode_too_many_member), 0);
                    return;
                }
                changeMode(teamId, modeInfo);

            }
        });

        popView.show(teamMatchView);
    }

    /**
     * Applies a mode locally. It updates the mode service selection, the invite game data,
     * multiModeCode and the title and coins through refreshPlayerCount, then saves the mode in
     * GameModeSP under the gid. Nothing happens when canStartMatch() is false.
     */
    synchronized void onBackWithStatus(int modeSelected) {
        if (!canStartMatch()) {
            return;
        }
        getTeamService().getGameModeService().setSelectedMode(modeSelected);
        getTeamService().getInviteController().setGameData(getTeamService().getGameModeService().getSelectedGameData());
        multiModeCode = modeSelected;
        refreshPlayerCount();
        if(teamServices!=null&& teamServices.getGameModeService().getGameInfo() != null){
            GameModeSP.setGameSelectedMode(teamServices.getGameModeService().getGameInfo().gid,modeSelected);
        }
    }

    /**
     * 发送邀请
     *
     * @param info
     * @param friends
     */
    @Override
    public void sendInvite(String gId, GameInfo info, InviteFriendData friends) {
        // An empty game id skips the invite. The invite carries the stored multiModeCode, not a
        // mode read from info.
        if (!TextUtils.isEmpty(gId)) {
            IGameInviteService inviteService = getServiceManager().getService(IGameInviteService.class);
            teamServices.getInviteController().sendInvite(inviteService.getGameTeamInviteService(), gId, info, friends, multiModeCode);
        }
    }

    @Override
    public void bindTeamInfo(final TeamInfo teamInfoNtf) {
        if (teamInfoNtf == null) {
            MLog.info(TAG, "roomDataBinding teamino =null");
            return;
        }
        // Making the team info a Kvo source is what drives the annotated TeamInfo handlers below.
        // The play-count bean is chosen by gid and the team's template, so the win and play counts
        // follow the team's mode.
        kvoBinder.singleBindSourceTo(teamInfoNtf);

        if(teamServices!=null && teamServices.getGameModeService()!=null && teamServices.getGameModeService().getGameInfo()!=null) {
            kvoBinder.singleBindSourceTo(teamServices.getGameModeService().getPlayCountBean(teamServices.getGameModeService().getGameInfo().gid, teamInfoNtf.getTeamTemplate()));
        }
        if (teamServices != null && teamServices.getBarrageController() != null) {
            TeamGameBarrageController.DefaultBarrages fBarrages = teamServices.getBarrageController().getDefaultBarrages();
            // Each barrage binding is removed before it is added, so calling bindTeamInfo again
            // re-registers this controller instead of adding another binding.
            Kvo.removeKvoBinding(fBarrages, this, "defaultBarragesChange");
            Kvo.addKvoBinding(fBarrages, this, "defaultBarragesChange");

            TeamGameBarrageController.BarrageData bData = teamServices.getBarrageController().getBarrageData();
            Kvo.removeKvoBinding(bData, this, "reveiveBarrageMsg");
            Kvo.addKvoBinding(bData, this, "reveiveBarrageMsg");
        }
    }

    @Override
    public void unbindTeam(String teamId) {
        // The TeamInfo connection is cleared only when the id is non-empty and the room service
        // still knows that team. Play-count and barrage bindings are cleared in every case.
        if (StringUtils.isNotEmpty(teamId)
                && teamServices.getTeamRoomService() != null && teamServices.getTeamRoomService().getTeamInfo(teamId) != null) {
            kvoBinder.clearKvoConnection(TeamInfo.class.getName());
        }
        kvoBinder.clearKvoConnection(GamePlayCountBean.class.getName());

        if (teamServices != null && teamServices.getBarrageController() != null) {
            Kvo.removeKvoBinding(teamServices.getBarrageController().getDefaultBarrages(), this, "defaultBarragesChange");
            Kvo.removeKvoBinding(teamServices.getBarrageController().getBarrageData(), this, "reveiveBarrageMsg");
        }
    }

    /**
     * Kvo handler, declared with thread = 1, for winCount on MultiModePlayBean. It copies the new
     * value into the view. The play-count handler below does the same for totalCount.
     */
    @KvoMethodAnnotation(name = "winCount", sourceClass = MultiModePlayBean.class, thread = 1)
    public void modeWinCountChange(KvoEventIntent eventIntent) {
        if (teamMatchView == null) {
            return;
        }
        int winCount = eventIntent.caseNewValue(0);
        MLog.info(TAG, "win count changed : %d", winCount);
        if (teamMatchView != null) {
            teamMatchView.setWinCount(winCount);
        }
    }

    @KvoMethodAnnotation(name = "totalCount", sourceClass = MultiModePlayBean.class, thread = 1)
    public void modePlayCountChange(KvoEventIntent eventIntent) {
        if (teamMatchView == null) {
            return;
        }
        int playCount = eventIntent.caseNewValue(0);
        MLog.info(TAG, "play count changed : %d", playCount);
        if (teamMatchView != null) {
            teamMatchView.setPlayCount(playCount);
        }

    }

    @KvoMethodAnnotation(name = "captainUid", sourceClass = TeamInfo.class, thread = 1)
    @Override
    void homeOwnerChange(KvoEventIntent eventIntent) {
        if (teamMatchView == null) {
            return;
        }
        if (eventIntent.newValue() == null) {
            return;
        }
        // The new captain uid is compared with the logged-in account. The view is updated first,
        // then the flag is stored, so that bindInviteFriends re-evaluates mode clickability with
        // the new owner state.
        boolean isHomeOwner = ((long) eventIntent.newValue() == AccountUtil.getUid());
        MLog.info(TAG, "home owner changed %b", isHomeOwner);
        if (teamMatchView != null) {
            teamMatchView.setHomeOwner(isHomeOwner);
        }
        this.isHomeOwner = isHomeOwner;
        bindInviteFriends();
    }

    @KvoMethodAnnotation(name = "teamTemplate", sourceClass = TeamInfo.class, thread = 1)
    void onTeamTemplateChange(KvoEventIntent kvoEventIntent) {
        if (teamMatchView == null) {
            return;
        }
        if (kvoEventIntent.newValue() == null) {
            return;
        }
        // Only logs the new template. The mode itself is applied through onBackWithStatus, from
        // updateModeByTeam or queryPlayingTeam.
        int modeId = (int) kvoEventIntent.newValue();
        GameLogger.logInfo("teamGame", "房间模式已更新为%s", modeId);
    }

    @KvoMethodAnnotation(name = "teamUserInfoList", sourceClass = TeamInfo.class, thread = 1)
    @Override
    void roomPlayerChange(KvoEventIntent eventIntent) {

        if (teamMatchView == null) {
            MLog.info(TAG, "roomPlayerChange but window null");
            return;
        }
        // A null list is ignored. A non-empty list triggers a user-info load, and the invite
        // friends are refreshed in both the empty and non-empty cases.
        List<TeamUserInfo> teamUsers = eventIntent.newValue();
        MLog.info(TAG, "team user list changed : %s", teamUsers);
        if (teamUsers == null) {
            return;
        }
        if (teamUsers.size() > 0) {
            loadUserInfos(teamUsers);
        }
        updateInviteFriends();
        List<TeamUserInfo> currentUsers = new ArrayList<TeamUserInfo>();
        currentUsers.addAll(teamUsers);
        // Newcomers are the members whose uid is absent from lastTeamUsers. For example, last
        // [A,B] and now [A,B,C,D] leaves C and D, and each gets one "new_mumber" event with
        // mumber_num "4". When lastTeamUsers is null or empty, every member counts as new.
        if (lastTeamUsers != null && lastTeamUsers.size() > 0) {
            // The loop walks backwards so that remove(i) never shifts entries not yet visited.
            for (int i = currentUsers.size() - 1; i >= 0; i--) {
                TeamUserInfo currentUser = currentUsers.get(i);
                for (TeamUserInfo lastU : lastTeamUsers) {
                    if (currentUser.getUid() == lastU.getUid()) {
                        currentUsers.remove(i);
                        break;
                    }
                }
            }
        }
        int userCount = teamUsers != null ? teamUsers.size() : 0;
        for (TeamUserInfo u : currentUsers) {
            HiidoEvent hiidoEvent = createEvent("new_mumber");
            hiidoEvent.put("mumber_num", userCount + "");
            hiidoEvent.put("opponent_uid", u.getUid() + "");
            HiidoStatis.reportEvent(hiidoEvent);
        }

        // The incoming list is kept as the baseline for the next diff.
        lastTeamUsers = teamUsers;
    }

    @KvoMethodAnnotation(name = "status", sourceClass = TeamInfo.class, thread = 1)
    @Override
    void roomStatChange(KvoEventIntent eventIntent) {

        if (teamMatchView == null) {
            return;
        }

        // The handler needs both old and new values. A notification missing either one changes
        // nothing, not even lastRoomStatus.
        if (eventIntent.newValue() == null || eventIntent.oldValue() == null) {
            return;
        }

        int current = eventIntent.newValue();
        int old = eventIntent.oldValue();
        MLog.info(TAG, "room status changed, current = %d, old = %d", current, old);
        // Statuses 1 and 4 show the team views and redraw seats. Status 1 coming from 2, or 4
        // coming from 5, also shows the invite tip when online friends can be invited. Statuses 2
        // and 5 hide panels, show matching and save the seat uids.
        if (current == 1) {
            if (teamMatchView != null) {
                teamMatchView.showTeaming();
                if (old == 2) {
                    TeamInviteServicesController.InviteFriendContainer inviteFriends = teamServices.getInviteController().getInviteFriendContainer();
                    if (inviteFriends != null && inviteFriends.hasOnlineCanInviteFriends) {
                        teamMatchView.showInviteTip();
                    }
                }
            }
            refreshSeatUsers(seatUsers);
        } else if (current == 2) {
            if (teamMatchView != null) {
                teamMatchView.hidePanels();
                teamMatchView.showMatching();
            }
            refreshSeatUsers(seatUsers);
            saveSeatUids();
        } else if (current == 4) {
            if (teamMatchView != null) {
                teamMatchView.showTeamFull();
                if (old == 5) {
                    TeamInviteServicesController.InviteFriendContainer inviteFriends = teamServices.getInviteController().getInviteFriendContainer();
                    if (inviteFriends != null && inviteFriends.hasOnlineCanInviteFriends) {
                        teamMatchView.showInviteTip();
                    }
                }
            }
            refreshSeatUsers(seatUsers);
        } else if (current == 5) {
            if (teamMatchView != null) {
                teamMatchView.hidePanels();
                teamMatchView.showMatching();
            }
            refreshSeatUsers(seatUsers);
            saveSeatUids();
        } else if (current == 6) {
            if (teamMatchView != null) {
                teamMatchView.enableStart();
            }
        } else if (current == 7) {
            // Status 7 is handled once, because a repeated 7 returns before the screen, report and
            // status updates below. Coming from 2 or 5, it uses joinDelay and schedules a user
            // reload. From any other status, it shows match success and uses retryDelay.
            if (lastRoomStatus == 7) {
                return;
            }
            long delay;
            if (lastRoomStatus != 2 && lastRoomStatus != 5) {
                delay = retryDelay;
                if (teamMatchView != null) {
                    teamMatchView.showMatchSuccess();
                }
            } else {
                delay = joinDelay;
                scheduleUserReload();
            }

            if (teamServices != null && teamServices.getTeamRoomService() != null) {
                TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
                if(teamServices !=null && teamServices.getGameModeService() != null && teamServices.getGameModeService().getGameInfo()!=null && info != null) {
                    // The finish report's duration is the milliseconds since matchStartTime, cast
                    // to int. It is sent only when game info and team info both exist.
                    GameReportUtils.reportGameFinish(GameModel.newBuilder().gameInfo(teamServices.getGameModeService().getGameInfo()).roomid(info.getRoomId()).build(),
                            (int) (System.currentTimeMillis() - matchStartTime), joinFrom, GameStateDef.GAME_FINISH_REASON.FINISH.value(), 1, info.isGoldGame());
                }
                if (info != null) {
                    // The room join runs on the main thread after the delay chosen above. Without
                    // team info, the window closes with a toast instead.
                    YYTaskExecutor.postToMainThread(new GameRoomJoinTask(info.getRoomId(), info.getUrl(), info.getTeamUserInfoList()), delay);
                } else {
                    TopToastUtils.showToast(ResourceUtils.getString(R.string.game_info_get_fail), 0);
                    closeMatchWindow(true);
                    MLog.info(TAG, "TeamStatus.SUCCESS,mTeamId=%s,TeamInfo = null", teamId);
                }
            }
        } else if (current == 8) {
            ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.error_team_invalid), 0);
            closeMatchWindow(true);
        }
        // The screen is kept on only while the status is 2 or 5; every other status passes false.
        keepScreenOn(5 == current || 2 == current);

        // matchStartTime resets on each entry to status 2 or 5, and status 7 measures the match
        // duration from it. The "match" event lists the member count and team uids when team info
        // is available.
        if (current == 2 || current == 5) {
            matchStartTime = System.currentTimeMillis();
            HiidoEvent hiidoEvent = createEvent("match");
            if (teamServices != null && teamServices.getTeamRoomService() != null) {
                TeamInfo info = teamServices.getTeamRoomService().getTeamInfo(teamId);
                if (info != null) {
                    hiidoEvent.put("member_num",
                            String.valueOf(info.getTeamUserInfoList() != null ? info.getTeamUserInfoList().size() : 0));
                    hiidoEvent.put("opponent_uid", buildTeamUidList(info).toString());
                }
            }
            HiidoStatis.reportEvent(hiidoEvent);
        }
        // Mode clickability is recomputed on every handled status. lastRoomStatus is written last
        // so that the status-7 branch compares against the previous status.
        bindInviteFriends();
        lastRoomStatus = current;
    }

    @KvoMethodAnnotation(name = "canPlay", sourceClass = TeamInfo.class, thread = 1)
    @Override
    void roomCanPlayChange(KvoEventIntent eventIntent) {
        if (teamMatchView == null) {
            return;
        }
        if (eventIntent.newValue() == null) {
            MLog.info(TAG, "roomCanPlayChange=null");
            return;
        }
        // canPlay directly toggles the start button; a null value leaves it as it was.
        boolean canPlay = (boolean) eventIntent.newValue();
        if (canPlay) {
            teamMatchView.enableStart();
        } else {
            teamMatchView.disableStart();
        }
    }

    @KvoMethodAnnotation(name = "mDefBarrages", thread = 1, sourceClass = TeamGameBarrageController.DefaultBarrages.class)
    @Override
    public void defaultBarragesChange(KvoEventIntent eventIntent) {
        if (teamMatchView == null) {
            return;
        }
        List<String> barrages = eventIntent.newValue();
        MLog.info(TAG, "update default barrages : %s", barrages);
        // A null list is skipped, so the view keeps its previous default barrages.
        if (barrages != null) {
            teamMatchView.setDefaultBarrages(barrages);
        }
    }

    @Override
    public void queryPlayingTeam() {
        MLog.info(TAG, "getPlayingTeamInfo");
        if (teamServices == null || teamServices.getTeamRoomService() == null) {
            MLog.info(TAG, "获取游戏房间信息null");
            return;
        }
        teamServices.getTeamRoomService().getPlayingTeamInfo(new PlayingTeamCallback() {
            @Override
            public void onSuccess(TeamInfo teamInfo) {
                if (teamMatchView == null) {
                    return;
                }
                if (teamInfo == null) {
                    MLog.error(TAG, "getPlayingTeamInfo teamino=null");
                    return;
                }
                if(teamServices==null||teamServices.getGameModeService()==null||teamServices.getGameModeService().getGameInfo()==null){
                    return;
                }
                // A team playing a different game triggers teamMatchGame2, but processing
                // continues. The team id is adopted, and the mode is realigned when the template
                // differs from multiModeCode. Only after that is the team bound.
                if(!teamInfo.getGameId().equals(teamServices.getGameModeService().getGameInfo().getGid())){
                    teamMatchGame2(teamInfo);
                }
                MLog.info(TAG, "getPlayingTeamInfo teamino=%s",teamInfo);
                MultiModeMatchWindowController.this.teamId = teamInfo.getTeamId();
                if(multiModeCode!=teamInfo.getTeamTemplate()){
                    onBackWithStatus(teamInfo.getTeamTemplate());
                }
                bindTeamInfo(teamInfo);
                // In debuggable builds, any of the three setting flags starts autoJoinGameForTest.
                if (RuntimeContext.sIsDebuggable) {
                    boolean first = SettingFlags.getBoolean("gameautofirstpagerandom", false);
                    boolean hot = SettingFlags.getBoolean("gameautofirstpage", false);
                    boolean all = SettingFlags.getBoolean("gameautoopen", false);
                    if (first || all || hot) {
                        MLog.info("qiantao", "retry game");
                        autoJoinGameForTest();
                    }
                }
            }

            @Override
            public void onFailed(long errorCode) {
                if (teamMatchView == null) {
                    return;
                }
                MLog.info(TAG, "onTeamInfoGetFailed teamino=%d",errorCode);
                // Only error code 10000 shows a toast and closes the window; every other failure
                // is only logged.
                if (errorCode == 10000) {
                    ToastUtils.showToast(mContext, ResourceUtils.getString(R.string.team_info_get_fail), 0);
                    closeMatchWindow(true);
                }
            }
        });
    }

    @Override
    protected void checkTipOnEnter() {
        //mode选择提示以组队提示为主
        if(!showTeamTipIfNeeded()){
            // The entry-coins tip is the fallback when no team tip was shown.
            showEntryCoins();
        }
    }

    private boolean showEntryCoins(){
        // The flag defaults to true and is cleared once the tip shows, so the tip appears a single
        // time. If the view is missing, the flag stays set for a later entry.
        boolean entryCoins = SettingFlags.getBoolean("game_mode_select_guide_show",true);
        if(entryCoins&&teamMatchView!=null){
            teamMatchView.showEntryCoinsTip();
            SettingFlags.setBoolean("game_mode_select_guide_show",false);
            return true;
        }
        return false;
    }

    @Override
    public void startMatch(boolean autoStart) {
        // No request is sent when canStartMatch() is false or game info is missing. The request
        // carries the stored multiModeCode and isGoldMode.
        if (!(canStartMatch())) {
            return;
        }
        GameInfo gameInfo = teamServices.getGameModeService().getGameInfo();
        if (gameInfo == null) {
            return;
        }
        teamServices.getTeamRoomService().startMatch(teamId,gameInfo,multiModeCode,autoStart, isGoldMode);
    }

    private void bindInviteFriends() {
        if (teamServices == null || teamServices.getTeamRoomService() == null)
            return;
        // Reading the team's status needs team info; without it the method logs and leaves
        // clickability unchanged.
        if (teamServices.getTeamRoomService().getTeamInfo(teamId) == null) {
            MLog.error(TAG, "checkModeClickStatus mTeamId = %s mteamInfo = null", teamId);
            return;
        }

        int currentStatus = teamServices.getTeamRoomService().getTeamInfo(teamId).getStatus();
        // Modes are clickable only for the owner while the status is 1 or 4, which is the same
        // condition onShareClick uses before opening the picker.
        boolean isEnable = (currentStatus == 1 && isHomeOwner || currentStatus == 4 && isHomeOwner);
        if (teamMatchView != null) {
            teamMatchView.setModeClickable(isEnable);
        }
    }

    @Override
    public String getTeamDynamicUrl(){
        return "";
    }


    @Override
    protected void shareToChannel(int channel) {
        if (teamMatchView != null) {
            teamMatchView.hideSharePanel();
        }
        if (teamServices != null && teamServices.getInviteController() != null) {
            teamServices.getInviteController().share(mContext, channel, teamServices.getGameModeService().getGameInfo(), teamId, multiModeCode);
        }
        // Channels map to share ids as 1→1, 2→2, 3→3, 4→7 and 5→6; any other channel keeps 0.
        // Channel 5 and unknown channels send the share event with no channel_id.
        int shareChannelId = 0;
        HiidoEvent hiidoEvent = createEvent("share");
        if (channel == 1) {
            hiidoEvent.put("channel_id", "Facebook");
            shareChannelId = 1;
        } else if (channel == 2) {
            hiidoEvent.put("channel_id", "Line");
            shareChannelId = 2;
        } else if (channel == 4) {
            hiidoEvent.put("channel_id", "Messenger");
            shareChannelId = 7;
        } else if (channel == 3) {
            hiidoEvent.put("channel_id", "Whatsapp");
            shareChannelId = 3;
        } else if (channel == 5) {
            shareChannelId = 6;
        }

        HiidoStatis.reportEvent(hiidoEvent);

        //标准化统计
        if(teamServices.getGameModeService() !=null && teamServices.getGameModeService().getGameInfo() != null && teamServices.getGameModeService().getGameInfo().getGid() != null){
            HiidoEvent gameInfoEvent = HiidoEvent.obtain().eventId("20023801").put("function_id", "1").
                    put("page_id", "8").put("share_channel", String.valueOf(shareChannelId))
                    .put("gid", teamServices.getGameModeService().getGameInfo().getGid());
             HiidoStatis.reportEvent(gameInfoEvent);

        }
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        // Runs after the base resume refresh so that mode clickability reflects the team's current
        // status.
        bindInviteFriends();
    }

    @Override
    public void updateModeByTeam(final TeamInfo teamInfo) {
        if (teamInfo == null) {
            return;
        }
        // Applies the team's template only when it differs from multiModeCode. Non-owners then get
        // a toast naming the new mode; the owner does not.
        if(multiModeCode != teamInfo.getTeamTemplate()) {
            onBackWithStatus(teamInfo.getTeamTemplate());
            GameModeInfo modeInfo = teamServices.getGameModeService().getCurrentModeInfo();
            if (!isHomeOwner && modeInfo != null) {
                TopToastUtils.showSucceedToast(ResourceUtils.getString(R.string.short_tips_mode_changed, modeInfo.getName()), 0);
            }
        }
    }

    private void handleGroupInviteData() {
        if(modeCenterAction == null){
            return;
        }
        // Action type 2 unbinds the action's team, 1 shares to its channel, 3 starts a
        // non-automatic match, and 4 re-runs initWithContext with its context. Any other type does
        // nothing.
        if(modeCenterAction.getActionType() == 2){
            unbindTeam(modeCenterAction.getTeamId());
        }else if(modeCenterAction.getActionType() == 1){
            shareToChannel(modeCenterAction.getShareChannel());
        }else if(modeCenterAction.getActionType() == 3){
            startMatch(false);
        }else if(modeCenterAction.getActionType() == 4){
            initWithContext(modeCenterAction.getMatchContext());
        }
        // Cleared after every dispatch, including type 4, so an action stored during that re-init
        // is dropped too.
        modeCenterAction = null;
    }

}
