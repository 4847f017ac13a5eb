/*
 * Runs a 2v2 PK game inside a voice room and keeps the game, the top bar and the room in step.
 * onPlayGameStart checks a Game2v2PlayContext and sorts its users into four fields: self, partner,
 * first opponent and second opponent. initPresenters and bindRoomData then use those fields to
 * bind KVO sources for mic and speaking status. The KVO callbacks update top bar toggles and push
 * mic or speaking state to the game through appNotifyGame. Game messages answer mic queries and
 * track whether the team has one member. LifecycleCallback sends the statistics, and
 * getRoomGameBridge undoes the room setup when the player leaves.
 */
package com.yy.game.gamemodule.pkgame;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.appsflyer.AppsFlyerEvent;
import com.yy.appbase.appsflyer.AppsFlyerHelper;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.permission.helper.IPermissionListener;
import com.yy.appbase.permission.helper.PermissionHelper;
import com.yy.appbase.service.IHonorService;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.appbase.service.model.RoomUserMicStatus;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.event.kvo.Kvo;
import com.yy.base.event.kvo.KvoEventIntent;
import com.yy.base.event.kvo.KvoMethodAnnotation;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.SharedPreferencesUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.game.R;
import com.yy.game.bean.GameDataModel;
import com.yy.game.gamemodule.GameLogger;
import com.yy.game.module.gameroom.topbar.BaseTopBarController;
import com.yy.game.module.gameroom.topbar.TopBar2v2Controller;
import com.yy.game.module.gameroom.topbar.TopBarHost;
import com.yy.game.module.gameroom.ui.GameRoomHelper;
import com.yy.game.module.gameroom.ui.GameRoomViewDefault;
import com.yy.game.module.gameroom.ui.GameRoomViewLandscape;
import com.yy.game.module.gameroom.ui.GameRoomViewTypeA;
import com.yy.game.module.gameroom.ui.GameRoomViewTypeB;
import com.yy.game.module.jscallappmodule.model.GetRelationBean;
import com.yy.game.msg.GameMsgHandler;
import com.yy.game.utils.GameReportUtils;
import com.yy.game.utils.GameStateDef;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.IGameService;
import com.yy.hiyo.game.service.bean.Game2V2MatchContext;
import com.yy.hiyo.game.service.bean.Game2v2PlayContext;
import com.yy.hiyo.game.service.bean.GameContextDef;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.game.service.protocol.IGameLifecycle;
import com.yy.hiyo.voice.base.bean.GameUserSpeakStatus;
import com.yy.hiyo.voice.base.bean.MicStatusBean;
import com.yy.hiyo.voice.base.bean.UserSpeakStatus;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.MultiplayerRoom;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four user fields must be filled by onPlayGameStart before initPresenters runs, because
 * bindRoomData and the mic handlers call getUid on all of them.
 */
public class Pk2v2GamePlayer extends PkGamePlayer {

    /**
     * Built lazily by viewListener.getTopBarController and set back to null in
     * releaseRoomResources, so every use checks it for null first.
     */
    TopBar2v2Controller topBar;

    /**
     * Filled by onPlayGameStart: myUserInfo is the entry whose uid equals AccountUtil.getUid(),
     * and partnerUserInfo is the other entry in the same team map.
     */
    UserInfoKS myUserInfo;
    UserInfoKS partnerUserInfo;
    /**
     * Opponents are taken in the iteration order of getOtherUsersMap().values(): the first value
     * becomes firstOpponentInfo and every later value overwrites secondOpponentInfo.
     */
    UserInfoKS firstOpponentInfo;
    UserInfoKS secondOpponentInfo;

    /**
     * Set from notifyTeamChange messages: true when the "uids" array has at most one entry.
     * exitGame reads it to decide whether exit type 2 is turned into 4.
     */
    boolean teamAlone = false;

    public Pk2v2GamePlayer(Environment env, IGameLifecycle cycle) {
        super(env, cycle);
        // Replaces the inherited reportHelper so that lifecycle hooks such as onLeaveRoom and
        // onLoadFailed send this class's events.
        this.reportHelper = new LifecycleCallback();
    }

    @Override
    public CocosProxyType[] getProxyTypes() {
        // Of these types, onGameMessage handles micStatusQuery and notifyTeamChange itself, after
        // passing every message to the superclass.
        return new CocosProxyType[]{
                CocosProxyType.hideKeyboard,
                CocosProxyType.getOpenScene,
                CocosProxyType.micStatusQuery,
                CocosProxyType.postGameResult,
                CocosProxyType.gameForceExit,
                CocosProxyType.showInputBarrageView,
                CocosProxyType.updateBarrageViewTopPosition,
                CocosProxyType.notifyTeamChange
        };
    }


    @Override
    public int onPlayGameStart(GamePlayContext context) {
        if (context instanceof Game2v2PlayContext){
            // Game info is read from the gamePlayContext field, not from the context argument; the
            // two maps and the URL come from the argument.
            if (((Game2v2PlayContext) context).getMyUsersMap() == null ||
                    ((Game2v2PlayContext) context).getOtherUsersMap() == null ||
                    gamePlayContext.getGameInfo() == null ||
                    StringUtils.isEmpty(context.getGameUrl())){
                return 1;
            }else if (context instanceof Game2v2PlayContext){
                int i = 0;
                for (UserInfoKS otherUser : ((Game2v2PlayContext) context).getOtherUsersMap().values()){
                    if (i == 0){
                        firstOpponentInfo = otherUser;
                    }else{
                        secondOpponentInfo = otherUser;
                    }
                    i++;
                }

                // Every entry whose uid differs from the account uid is stored as the partner, so
                // if there are several the last one wins.
                for (UserInfoKS myUser : ((Game2v2PlayContext) context).getMyUsersMap().values()){
                    if (myUser.getUid() != AccountUtil.getUid()){
                        partnerUserInfo = myUser;
                    }else{
                        myUserInfo = myUser;
                    }
                }

                // All four roles must be found. For example, a team map holding only the account's
                // own uid leaves partnerUserInfo null, and the method returns 1.
                if (myUserInfo != null && partnerUserInfo != null && secondOpponentInfo != null
                        && firstOpponentInfo != null){

                }else{
                    return 1;
                }
            }
        }
        return 0;
    }


    @Override
    public void onPreGameExit(GamePlayContext context) {
        // Saves the room id so that initPresenters joins the same room.
        roomId = context.getRoomId();
    }

    @Override
    public void bindUserInfoData(GamePlayContext context) {
        if (context instanceof Game2v2PlayContext) {
            Game2v2PlayContext gamePlayContext2 = (Game2v2PlayContext) context;


            // Binds the UserInfoModule head-frame-type source to the method named
            // onMyHeadFrameTypeUpdate on this player.
            Kvo.addKvoBinding(KvoModuleManager.getModule(UserInfoModule.class).getHeadFrameType(), Pk2v2GamePlayer.this,
                    "onMyHeadFrameTypeUpdate");

            // Slot mapping: self to owner, partner to member, first opponent to visitor, second
            // opponent to audience. Nothing is shown if the top bar has not been created yet.
            if (topBar != null) {
                topBar.updateOwnerInfo(myUserInfo);
                topBar.updateMemberInfo(partnerUserInfo);
                topBar.updateVisitorInfo(firstOpponentInfo);
                topBar.updateAudienceInfo(secondOpponentInfo);
            }
        }
    }

    /**
     * Returned by joinRoom; its room may be null, so each reader checks both roomSlot and
     * roomSlot.room.
     */
    private RoomSlot<AbsVoiceRoom> roomSlot;

    @Override
    public void initPresenters() {
        // Joins the voice room before binding, because bindRoomData needs the slot's room. Both
        // message listeners are registered only after the bindings are set up.
        roomSlot = getServiceManager().getService(IRoomManagerService.class).joinRoom(roomId, 8, null);
        bindRoomData(roomSlot);
        getServiceManager().getService(IGameMessageService.class).registerGameMsgListener(gameMsgListener);
        getServiceManager().getService(IGameMessageService.class).registerGameMsgListener(roomBroadcastListener);
    }


    @Override
    public void onJoinGameHook(@NotNull GamePlayContext gamePlayContext) {
        super.onJoinGameHook(gamePlayContext);
        // Runs the superclass join first, then asks the message service to join the room of the
        // current play context.
        getServiceManager().getService(IGameMessageService.class).sendJoinRoomReq(this.gamePlayContext.getRoomId());
    }

    @Override
    public void onPreExitHook(GamePlayContext gamePlayContext) {
        super.onPreExitHook(gamePlayContext);
        // Mirrors onJoinGameHook: the superclass work runs first, then a leave request is sent for
        // the same room id.
        getServiceManager().getService(IGameMessageService.class).sendLeaveRoomReq(this.gamePlayContext.getRoomId());
    }

    /**
     * Does nothing when the slot has no room. Each flag matches a KVO callback: 1 is used for my
     * mic status in onMyMicStatusChange, the room source feeds onRoomMicStatusChanged, and 3 is
     * used for the four speak statuses in onSpeakStatusChange.
     */
    private void bindRoomData(RoomSlot<AbsVoiceRoom> roomSlot) {
        MLog.info("Pk2v2GamePlayer", "bindingRoomData");
        if (roomSlot.room == null) {
            return;
        }
        kvoBinder.singleBindSourceWithFlag(roomSlot.room.mMyStatus, 1);
        kvoBinder.singleBindSourceTo(roomSlot.room);
        bindSpeakStatus(myUserInfo.getUid());
        bindSpeakStatus(partnerUserInfo.getUid());
        bindSpeakStatus(firstOpponentInfo.getUid());
        bindSpeakStatus(secondOpponentInfo.getUid());
    }


    @KvoMethodAnnotation(name = "mRoomUserMicStatusList", sourceClass = MultiplayerRoom.class, thread = 1)
    public void onRoomMicStatusChanged(KvoEventIntent event) {
        if (event == null) {
            return;
        }
        if (event.newValue() != null) {
            // Logs only when the event carries a new value; the top bar is still updated from the
            // current list either way.
            MLog.info("Pk2v2GamePlayer", ((MultiplayerRoom)event.source()).getRoomUserMicStatusList().toString());
        }
        if (roomSlot == null || roomSlot.room == null) {
            return;
        }

        for (RoomUserMicStatus micStatus : roomSlot.room.getRoomUserMicStatusList()){
            if (micStatus.getUid() == myUserInfo.getUid()){
                if (topBar != null){
                    topBar.setMuteEnabled(micStatus.isMicOpen());
                }
            }else if(micStatus.getUid() == partnerUserInfo.getUid()){
                if (topBar != null){
                    topBar.setVoiceEnabled(micStatus.isMicOpen());
                }
            }else if(micStatus.getUid() == firstOpponentInfo.getUid()){
                if (topBar != null){
                    topBar.setCameraEnabled(micStatus.isMicOpen());
                }
            }else if(micStatus.getUid() == secondOpponentInfo.getUid()){
                if (topBar != null){
                    topBar.setRoomLocked(micStatus.isMicOpen());
                }
            }
        }
        getGameInfo2();
    }

    @Override
    @KvoMethodAnnotation(sourceClass = RoomUserMicStatus.class, name = "micOpen", flag = 1,
            thread = 1)
    public void onMyMicStatusChange(KvoEventIntent intent) {
        RoomUserMicStatus roomUserMicStatus = ((RoomUserMicStatus) intent.source());
        if (!MLog.isLogLevelAboveDebug() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug("Pk2v2GamePlayer", "RoomUserMicStatus %s", roomUserMicStatus.isMicOpen());
        }
        if (topBar == null) {
            return;
        }
        topBar.setMuteEnabled(roomUserMicStatus.isMicOpen());
        topBar.setSpeakerEnabled(roomUserMicStatus.isMicOpen());

        if (roomUserMicStatus.isMicOpen()) {
            micOpenTime = System.currentTimeMillis();
        }
        getGameInfo2();
    }

    /**
     * Acts only when the game's voice type is 1. It sends every mic entry as a MicStatusBean with
     * 1 for open and 0 for closed. With no room, an empty list is still sent.
     */
    public void getGameInfo2() {
        if (gamePlayContext.getGameInfo().getVoiceType() != 1) {
            return;
        }

        List<MicStatusBean> micStatusBeans = new ArrayList<>();
        if (roomSlot != null && roomSlot.room != null) {
            for (RoomUserMicStatus micStatus : roomSlot.room.getRoomUserMicStatusList()) {
                micStatusBeans.add(new MicStatusBean(micStatus.getUid(), micStatus.isMicOpen() ? 1 : 0));
            }
        }
        getProxy().getGameCaller().appNotifyGame(gamePlayContext.getRoomId(), CocosProxyType.onMicStatusChange.getEvent(), micStatusBeans);
    }

    @KvoMethodAnnotation(sourceClass = UserSpeakStatus.class, name = "state", thread = 1,
            flag = 3)
    public void onSpeakStatusChange(KvoEventIntent intent) {
        UserSpeakStatus userSpeakStatus = (UserSpeakStatus) intent.source();
        if (roomSlot == null || roomSlot.room == null) {
            return;
        }
        notifySpeakStatus(userSpeakStatus);
    }

    /**
     * Wraps one status in a list, which appNotifyGame receives as its payload. The call is skipped
     * while the player is exiting, so the game gets no updates during teardown.
     */
    public synchronized void notifySpeakStatus(UserSpeakStatus speakStatus) {
        if (speakStatus == null) {
            return;
        }
        List<GameUserSpeakStatus> speakStatusList = new ArrayList<>();
        speakStatusList.add(new GameUserSpeakStatus(speakStatus.getUid(), speakStatus.getStatus()));
        if (!isExiting()) {
            getProxy().getGameCaller().appNotifyGame(gamePlayContext.getRoomId(), CocosProxyType.appStateSpeaking.getEvent(), speakStatusList);
        }
    }


    /**
     * Several overrides here only call super. The ones that add work are preloading with a 0
     * argument and the pk start time, the statistics event before opening the IM room, and
     * building the top bar.
     */
    GameRoomHelper viewListener = new Pk2v2GamePlayer.ViewListener(){

        @Override
        public void appGoBack() {
            super.appGoBack();
        }

        @Override
        public void openImChat() {
            super.openImChat();
        }

        @Override
        public void openGroup() {
            super.openGroup();
        }


        @Override
        void togglePlayVolume() {
            super.togglePlayVolume();
        }

        @Override
        void toggleMic() {
            super.toggleMic();
        }

        @Override
        void preloadImGame() {
            if (getServiceManager() != null) {
                getServiceManager().getService(IGameService.class).preloadGame(gamePlayContext.getRoomId(),
                        gamePlayContext.getGameInfo(), 0, getPkStartTime());
            }
        }

        @Override
        void openChat() {
            // The event is reported only when a room id exists, but the IM room opens in every
            // case, aimed at the partner.
            if (gamePlayContext != null && !StringUtils.isEmpty(gamePlayContext.getRoomId())) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("roomid", gamePlayContext.getRoomId()).put("function_id", "im_mic"));
            }

            openImRoom(Pk2v2GamePlayer.this.gamePlayContext);
        }

        @Override
        public BaseTopBarController getTopBarController() {
            // Created once and reused. Mic clicks go to this listener's toggleMic and back clicks
            // go to its appGoBack.
            if (topBar == null) {
                topBar = new TopBar2v2Controller(new TopBarHost() {
                    @Override
                    public void onMicClicked() {
                        toggleMic();
                    }

                    @Override
                    public void onBackClicked() {
                        appGoBack();
                    }
                }, getEnvironment());
            }
            return topBar;
        }

        @Override
        public RoomSlot<AbsVoiceRoom> getRoomSlot() {
            return roomSlot;
        }
    };

    @Override
    void releaseRoomResources() {
        getRoomGameBridge();
        topBar = null;
    }

    @Override
    void handleLoadFailure() {
        onGameLoadFailed();
    }

    @Override
    protected void handleGameMsg(GameMsgHandler gameMsgHandler) {
        setupMsgHandler(gameMsgHandler);
    }

    @Override
    public void onFullScreenChanged(boolean full) {
        if (roomView != null) {
            roomView.setFullScreen(full);
        }
    }

    @Override
    public void createRoomView(RelativeLayout gameContainerView) {


        GameInfo gameInfo = gamePlayContext.getGameInfo();

        roomView = null;

        if (gameInfo.getScreenDire() == 1) {
            if (gameInfo.getRoomTemplate() == 1) {
                roomView = new GameRoomViewTypeA(getActivity(), gameContainerView);
            } else if (gameInfo.getRoomTemplate() == 3) {
                roomView = new GameRoomViewTypeB(getActivity(), gameContainerView);
            } else {
                roomView = new GameRoomViewDefault(getActivity(), gameContainerView);
            }
        } else if (gameInfo.getScreenDire() == 2) {

            if (gameInfo.getRoomTemplate() == 1) {
                roomView = new GameRoomViewLandscape(getActivity(), gameContainerView);
            } else if (gameInfo.getRoomTemplate() == 3) {
                roomView = new GameRoomViewTypeB(getActivity(), gameContainerView);
            } else {
                roomView = new GameRoomViewDefault(getActivity(), gameContainerView);
            }
        }

        if (roomView != null) {
            roomView.setViewListener(viewListener);
            roomView.setGameInfo(gameInfo);
        }
    }

    /**
     * Passes every message from the message service straight to gameMsgHandler. It is registered
     * in initPresenters and unregistered in getRoomGameBridge.
     */
    private RoomMsgListener gameMsgListener = (uri, data) -> {
        gameMsgHandler.recvGameMsgReceived(uri, data);
    };


    @Override
    protected void setupMsgHandler(GameMsgHandler gameMsgHandler){
        super.setupMsgHandler(gameMsgHandler);

        if (gameMsgHandler != null){
            gameMsgHandler.setUserInfos(myUserInfo, partnerUserInfo, firstOpponentInfo, secondOpponentInfo);
        }
    }

    @Override
    void getRoomGameBridge() {
        getServiceManager().getService(IGameMessageService.class).unRegisterGameMsgListener(gameMsgListener);

        if (roomSlot != null && roomSlot.room != null) {
            if (roomSlot.room.getMyStatus().isMicOpen() && roomSlot.room.getOtherStatus().isMicOpen()) {
                getServiceManager().getService(IHonorService.class).reportOpenSoundHonorTask();
            }
        }

        if (roomSlot != null && roomSlot.room != null && gamePlayContext.getGameInfo() != null) {
            reportHelper.onLeaveRoom(roomSlot);
            unbindRoomData();
            roomManager.leaveRoom(roomSlot, 5);
        }
    }

    public class LifecycleCallback extends GameReporter{

        /**
         * The "game_id" preference is written only at the end of this method: the current gid on
         * entering and an empty string on leaving. A non-empty value found on entering is reported
         * as "Crash_" plus that stored gid.
         */
        @Override
        void onGameStateChanged(boolean inGame) {

            String gid_pref_file = "";
            String gid = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0).getString("game_id", "");
            if (inGame) {
                if (StringUtils.isNotEmpty(gid)) {
                    HiidoStatis.reportReturnCode("Crash_" + SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0)
                            .getString("game_id", ""), 0, "");
                }

                String gid2 = gamePlayContext.getGameInfo().getGid();
                gid_pref_file = gid2;


                if (gamePlayContext.getGameInfo() != null) {
                    HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773").put("function_id", "load").put("gid", gid2)
                            .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode())));
                }

                AppsFlyerHelper.INSTANCE.reportEvent(new AppsFlyerEvent().eventId("entergame"));

            } else {
                gid_pref_file = "";
                GameDataModel.instance.postGameLeave(gamePlayContext, gamePlayContext.getFrom().getId());

                // Link time is in whole seconds. For example, a mic opened at 10,000 ms and a
                // leave at 75,500 ms gives 65500 / 1000 = 65. micOpenTime is then reset to 0 so
                // the same span is not reported again.
                if (roomSlot.room != null && roomSlot.room.mMyStatus.isMicOpen()) {
                    if (micOpenTime > 0) {
                        linkTime = Math.abs((System.currentTimeMillis() - micOpenTime) / 1000);
                        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("function_id", "end_mic").put("link_time", String.valueOf(linkTime))
                                .put("act_uid", String.valueOf(partnerUserInfo.getUid())).put("roomid", gamePlayContext.getRoomId()).put("gid", gamePlayContext.getGameInfo().getGid()));
                    }
                    micOpenTime = 0;
                }

                if (gamePlayContext.getGameInfo() != null) {
                    MLog.info("Pk2v2GamePlayer", "GAME_ROOM_leave,current_gid=%s,room_id=%s", new Object[]{gamePlayContext.getGameInfo().getGid(),
                            Pk2v2GamePlayer.this.gamePlayContext.getRoomId()});
                }
            }

            SharedPreferences.Editor edit = SharedPreferencesUtils.INSTANCE.getSharedPreferences(mContext, "game_id", 0).edit();

            edit.putString("game_id", gid_pref_file);
            edit.apply();
        }

        @Override
        void onQuickNewsShown() {


            // Reports only when quick news is enabled for the game and an other-user record exists
            // to name as act_uid.
            if (gamePlayContext.getGameInfo() != null && gamePlayContext.getGameInfo().isQuickNews()
                    && gamePlayContext.getOtherUserInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("function_id", "quick_msg_show")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId()).put("gid", gamePlayContext.getGameInfo().getGid()));
            }
        }

        @Override
        void onLoadSuccess() {
            // match_time is the number of milliseconds since startTime. The finish report is
            // always sent, with reason LOAD_FINISH and the same elapsed time cast to int.
            if (gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773").put("function_id", "load_success")
                        .put("match_time", String.valueOf(System.currentTimeMillis() - startTime))
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode())));
            }
            if (gamePlayContext.getGameInfo() != null && gamePlayContext.getOtherUserInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("function_id", "show")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId()).put("gid", gamePlayContext.getGameInfo().getGid()));
            }

            GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime), gamePlayContext.getFrom().getId(),
                    GameStateDef.GAME_FINISH_REASON.LOAD_FINISH.value(), 0, isGoldGame);

        }

        @Override
        void onLoadFailed() {
            // Same timing as onLoadSuccess, but with load_fail and the LOAD_FAIL finish reason.
            if (gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773").put("function_id", "load_fail")
                        .put("match_time", String.valueOf(System.currentTimeMillis() - startTime))
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode())));
            }
            GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - startTime), gamePlayContext.getFrom().getId(),
                    GameStateDef.GAME_FINISH_REASON.LOAD_FAIL.value(), 0, isGoldGame);
        }

        @Override
        void onExitGame() {
            // Both exit events need the play context, the other user and game info. The force-exit
            // post is also sent, but only when getExitType() is 2.
            if (gamePlayContext != null && gamePlayContext.getOtherUserInfo() != null && gamePlayContext.getGameInfo() != null) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("function_id", "ext")
                        .put("act_uid", String.valueOf(gamePlayContext.getOtherUserInfo().getUid()))
                        .put("roomid", gamePlayContext.getRoomId()).put("gid", gamePlayContext.getGameInfo().getGid()));

                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023773").put("is_exit", "1")
                        .put("game_type", String.valueOf(gamePlayContext.getGameInfo().getGameMode()))
                        .put("gid", gamePlayContext.getGameInfo().getGid()));

                if (getExitType() == 2){
                    GameDataModel.instance.postGameForceExit(gamePlayContext.buildGameModel(), gamePlayContext.getFrom().getId());
                }
            }
        }
    }


    @Override
    public void onGameMessage(String from, long context, int type, Vector<String> datas) {
        super.onGameMessage(from, context, type, datas);
        String reqJson = "";
        if (datas != null && datas.size() > 0) {
            reqJson = datas.get(0);
        }

        MLog.info("Pk2v2GamePlayer", "context =JScall type = %s,reqJson=%s", type, reqJson);


        if (CocosProxyType.micStatusQuery.getEvent() == type) {
            handleEventSupportQuery(from, context, reqJson);
        } else if (CocosProxyType.notifyTeamChange.getEvent() == type){
            try {


                JSONObject jsonObject = JsonParser.obtainJSONObject(reqJson);
                JSONArray jsonArray = jsonObject.getJSONArray("uids");

                // Any array with two or more uids marks the team as full; zero or one marks it
                // alone. If parsing fails, the error is logged and teamAlone keeps its old value.
                if (jsonArray.length() > 1){
                    this.teamAlone = false;
                }else{
                    this.teamAlone = true;
                }
            } catch (JSONException e) {
                GameLogger.logError("pkGame", e);
            }

        }
    }

    /**
     * Runs on YYTaskExecutor. It parses the requested uid and answers each matching mic entry
     * through micStatusQueryCallBack. When no entry matches, it still answers once with status 0,
     * so the game always gets a reply unless the room is gone or an exception is logged.
     */
    private void handleEventSupportQuery(final String from, final long context, final String reqJson) {
        YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {
            @Override
            public void run() {
                if (roomSlot == null || roomSlot.room == null) {
                    return;
                }
                try {
                    GetRelationBean data = JsonParser.parseJsonObject(reqJson, GetRelationBean.class);
                    long uid = data.getUid();
                    // The room is checked again after parsing because it can be released while the
                    // task is running.
                    if (roomSlot == null || roomSlot.room == null) {
                        return;
                    }
                    boolean has = false;
                    for (RoomUserMicStatus micStatus : roomSlot.room.getRoomUserMicStatusList()) {
                        if (micStatus.getUid() == uid) {
                            has = true;
                            MicStatusBean micStatusBean = new MicStatusBean(micStatus.getUid(), micStatus.isMicOpen() ? 1 : 0);
                            getProxy().getGameCaller().callGameFunction(from, context, CocosProxyType.micStatusQueryCallBack, micStatusBean);
                        }
                    }
                    if (!has) {
                        MicStatusBean micStatusBean = new MicStatusBean(uid, 0);
                        getProxy().getGameCaller().callGameFunction(from, context, CocosProxyType.micStatusQueryCallBack, micStatusBean);
                    }
                } catch (Exception e) {
                    MLog.error("Pk2v2GamePlayer", e);
                }
            }
        });
    }

    /**
     * Reuses the shared status from roomManager.getSpeaks(). If none exists, it creates one with
     * state 0 and stores it in the map, so that later updates to that object reach this binding.
     * The uid string is used as the binding key.
     */
    public void bindSpeakStatus(long uid) {
        UserSpeakStatus userSpeakStatus = roomManager.getSpeaks().get(uid);
        if (userSpeakStatus == null) {
            userSpeakStatus = new UserSpeakStatus(uid, 0);
            roomManager.getSpeaks().put(uid, userSpeakStatus);
        }
        kvoBinder.singleBindSourceWithFlag(uid + "", userSpeakStatus, 3);
    }


    public void unbindRoomData() {
        MLog.info("Pk2v2GamePlayer", "unRoomDataBinding");
        // Removes every connection made through kvoBinder, including the mic, room and speak
        // status bindings made in bindRoomData.
        kvoBinder.clearAllKvoConnections();
    }


    @Override
    public synchronized void exitGame(int exitType) {


        if (exitType == 2 && !teamAlone && getStage() >= 6){
            super.exitGame(4);
        }else{
            super.exitGame(exitType);
        }
    }

    @Override
    public void openImRoom(GamePlayContext context) {
        Message message = Message.obtain();
        message.what = BaseMsgDef.IM_ROOM_SHOW;
        Bundle requstParam = new Bundle();
        requstParam.putLong("target_uid", partnerUserInfo.getUid());
        requstParam.putString("im_game_id", context.getGameInfo().getGid());
        requstParam.putInt("bundle_im_from", 4);
        requstParam.putInt("im_page_scene", 1);
        requstParam.putInt("im_panel_type", 1);
        message.setData(requstParam);
        sendMessageSync(message);
    }

    /**
     * When the mic is open, it reports end_mic and off_mic with the elapsed seconds, resets
     * micOpenTime and closes the mic. When the mic is closed, it reports strat_mic using the
     * linkTime from the last session and asks for record-audio permission before opening.
     */
    final void toggleMic() {
        if (roomSlot == null || roomSlot.room == null) {
            return;
        }
        if (roomSlot.room.mMyStatus.isMicOpen()) {
            // linkTime is computed before the guard, so it is updated even when the events are not
            // sent because micOpenTime is 0.
            linkTime = Math.abs((System.currentTimeMillis() - micOpenTime) / 1000);
            if (gamePlayContext.getGameInfo() != null && micOpenTime > 0) {
                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("link_time", String.valueOf(linkTime))
                        .put("act_uid", String.valueOf(partnerUserInfo.getUid()))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("function_id", "end_mic")
                );

                HiidoStatis.reportEvent(HiidoEvent.obtain().eventId("20023777").put("link_time", String.valueOf(linkTime))
                        .put("act_uid", String.valueOf(partnerUserInfo.getUid()))
                        .put("roomid", gamePlayContext.getRoomId())
                        .put("gid", gamePlayContext.getGameInfo().getGid())
                        .put("function_id", "off_mic")
                );
            }

            micOpenTime = 0;
            roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
        } else {

            HiidoEvent event = HiidoEvent.obtain().eventId("20023777").put("link_time", String.valueOf(linkTime))
                    .put("act_uid", String.valueOf(partnerUserInfo.getUid()))
                    .put("roomid", gamePlayContext.getRoomId())
                    .put("gid", gamePlayContext.getGameInfo().getGid());

            event.put("function_id", "strat_mic");
            HiidoStatis.reportEvent(event);

            PermissionHelper.requestRecordAudioPermission(getActivity(), new IPermissionListener() {

                @Override
                public void onPermissionGranted(@NonNull String[] permissions) {
                    // Checks the room and mic state again after the permission result, so a mic
                    // that was opened in the meantime is not flipped back to closed.
                    if (roomSlot == null || roomSlot.room == null
                            || roomSlot.room.mMyStatus.isMicOpen()) {
                        return;
                    }
                    roomSlot.room.changeMicStatus(!roomSlot.room.mMyStatus.isMicOpen());
                }

                @Override
                public void onPermissionDenied(@NonNull String[] permissions) {

                }
            });

        }


    }

    @Override
    void startMatch() {
        if (gamePlayContext.getPkMatchContext() instanceof Game2V2MatchContext) {
            Game2V2MatchContext pkMatchContext = new Game2V2MatchContext(GameContextDef.JoinFrom.FROM_GAME);
            pkMatchContext.setFriendUserInfo(((Game2V2MatchContext) gamePlayContext.getPkMatchContext()).getFriendUserInfo());
            pkMatchContext.setPkId(((Game2V2MatchContext) gamePlayContext.getPkMatchContext()).getPkId());
            pkMatchContext.setExtendData(new ConcurrentHashMap<>(gamePlayContext.getPkMatchContext().getExtendData()));
            getServiceManager().getService(IGameCenterService.class).matchGame(gamePlayContext.getGameInfo(), pkMatchContext, null);
        } else {
            matchPending = false;
            getMvpView().rematch();
        }
    }

    @Override
    void onGameLoadFailed() {
        // Shows the error toast, then gives YYTaskExecutor two tasks: one reloads the game URL and
        // the other exits with type 1. The load failure is reported in all cases.
        TopToastUtils.showErrorToast(ResourceUtils.getString(R.string.game_loading_fail), 0);
        YYTaskExecutor.execute(new YYTaskExecutor.RunnableEx() {
            public void run() {
                loadGameUrl();
            }
        }, new Runnable() {
            public void run() {
                exitGame(1);
            }
        });
        reportHelper.onLoadFailed();
    }

    @Override
    public int unregisterProxyFunctions() {

        TopToastUtils.showToast(ResourceUtils.getString(R.string.user_escape), 0);
        GameReportUtils.reportGameFinish(gamePlayContext.buildGameModel(), (int) (System.currentTimeMillis() - observeGameState()), gamePlayContext.getFrom().getId(),
                GameStateDef.GAME_FINISH_REASON.NOT_START.value(), 0, isGoldGame);
        if (gamePlayContext.getFrom().getId() != IGameService.GAME_FROM.FROM_IM.value()
                && gamePlayContext.getFrom().getId() != IGameService.GAME_FROM.FROM_NOTIFY.value()) {
            return 6;
        } else {
            return 1;
        }
    }

}
