/*
 * Wires the game module into the app by registering service factories, a KVO data module and
 * message-driven controllers across the lifecycle hooks inherited from AbsFirstOrderModuleLoader.
 * Each private register method builds arrays of message IDs and notification IDs and hands them,
 * with the controller class and its constructor reference, to IControllerRegistryService. Services
 * are bound through setService to lambdas that build the implementation from the environment
 * passed in. Order matters in one place: afterStartupThreeSecond fetches IGameMessageService,
 * which only afterStartup registers, so that hook must have run first.
 */
package com.yy.game;

import com.yy.appbase.AppbaseMsgDef;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.AbsFirstOrderModuleLoader;
import com.yy.appbase.service.IControllerRegistryService;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.utils.DontProguardClass;
import com.yy.base.utils.SystemUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.NotificationDef;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.game.data.GameInfoService;
import com.yy.game.data.GameModuleImpl;
import com.yy.game.download.PreDownloadGameController;
import com.yy.game.download.version.GameVersion;
import com.yy.game.gamemodule.GameCenterService;
import com.yy.game.gamemodule.GameReportController;
import com.yy.game.gamemodule.argame.GameVideoShareController;
import com.yy.game.gamemodule.newuser.NewUserGameResultController;
import com.yy.game.gamemodule.newuser.NewUserMatchAIController;
import com.yy.game.gamemodule.simplegame.samescreen.list.SameScreenListController;
import com.yy.game.gamemodule.simplegame.single.gameresult.SingleGameResultWindowController;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameFloatingController;
import com.yy.game.gamemodule.simplegame.single.list.SingleGameListController;
import com.yy.game.gamemodule.source.GameSourceController;
import com.yy.game.gamerecom.RecomGameController;
import com.yy.game.module.gameicon.GameIconController;
import com.yy.game.module.gameinvite.GameInviteService;
import com.yy.game.module.gamemessage.GameMessageController;
import com.yy.game.module.gamemodeselect.GameModeSelectController;
import com.yy.game.module.gameresultshare.GameResultShareService;
import com.yy.game.module.officialmsg.OfficialMsgController;
import com.yy.game.module.remotedebug.RemoteDebugController;
import com.yy.game.module.remotedebug.game.GameFileController;
import com.yy.game.module.streakwin.WinningStreakDialogController;
import com.yy.game.msg.GameMsgDef;
import com.yy.game.share.CommonShareController;
import com.yy.game.share.ShareMessageType;
import com.yy.game.test.TestGameController;
import com.yy.hiyo.game.GameBaseMsgDef;
import com.yy.hiyo.game.base.GameNotificationDef;
import com.yy.hiyo.game.base.MsgGameDefProvider;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;
import com.yy.hiyo.game.service.IGameCenterService;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.game.service.IGameInviteService;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.game.service.IGameOfficialMsgService;
import com.yy.hiyo.game.service.IGameResultShareService;
import com.yy.hiyo.game.service.IGameService;

/**
 * 游戏业务模块
 */
@DontProguardClass
public class GameModuleLoader extends AbsFirstOrderModuleLoader {

    @Override
    public void afterEnvInit() {
        // The account uid decides whether game version data and built-in games are prepared; a
        // zero or negative uid skips both, while the controller and service registration below
        // still runs.
        long uid = AccountUtil.getUid();
        if(uid>0){
            // Version initialisation is done before the built-in game load on the next line, and
            // both sit inside the same uid check.
            GameVersion.INSTANCE.init(false);
            com.yy.game.download.BuiltInGameManager.getInstance().loadBuiltInGames(null);
        }
        // These six controllers are registered in this hook rather than a later one; the remaining
        // controllers are registered in the startup hooks below.
        registerSingleGameController();
        registerSameScreenGameController();
        registerNewUserRegisterController();
        registerNewUserGameResultController();
        registerGameTestController();
        registerPreloadGameController();

        // Each setService call binds an interface to a lambda taking (env, manager). Only env is
        // used, and it is passed to the implementation's constructor. Consumers reach the result
        // through ServiceManagerProxy.getService.
        ServiceManagerProxy.getServiceManager().setService(IGameService.class, (env, manager) -> new GameServiceImpl(env));
        ServiceManagerProxy.getServiceManager().setService(IGameCenterService.class, (env, manager) -> new GameCenterService(env));

        // OfficialMsgController goes in as a service implementation rather than through
        // IControllerRegistryService, so callers reach it through IGameOfficialMsgService instead
        // of by message IDs.
        ServiceManagerProxy.getServiceManager().setService(IGameOfficialMsgService.class,
            (env, manager) -> new OfficialMsgController(env));
        ServiceManagerProxy.getServiceManager().setService(IGameInfoService.class, (env, manager) -> new GameInfoService(env));
        // Unlike the services, the KVO module is given an instance: a new GameInfoModuleData
        // wrapped by GameModuleImpl is created here at registration time.
        KvoModuleManager.registerModule(GameInfoModule.class, new GameModuleImpl(new GameInfoModuleData()));
    }

    @Override
    public void afterStartup() {
        // This registration must stay in afterStartup or earlier, because afterStartupThreeSecond
        // looks the service up and calls it without a null check.
        ServiceManagerProxy.getServiceManager().setService(IGameMessageService.class,
            (env, manager) -> new GameMessageController(env));

        ServiceManagerProxy.getServiceManager().setService(IGameInviteService.class,
            (env, manager) -> new GameInviteService(env));
        // The message invite interface and its controller are written with fully qualified names
        // since neither is imported.
        ServiceManagerProxy.getServiceManager().setService(com.yy.hiyo.game.service.IMsgInviteService.class,
            (env, manager) -> new com.yy.game.module.gameinvite.MsgInviteController(env));
        ServiceManagerProxy.getServiceManager().setService(IGameResultShareService.class,
            (env, manager) -> new GameResultShareService(env));

        // The floating button controller subscribes to GAME_MODLE_INIT as a bare ID, whereas the
        // new-user match-AI controller registers that ID with an extra bit set.
        registerSingleGameFloatController();
        registerGameModeSelectController();

        registerRecomGameController();
        registerGameIconNotifyController();
    }

    @Override
    public void afterStartupOneSecond() {
        // 远程游戏调试
        if (SystemUtils.isShowEnvSetting()) {
            // Remote debugging and the game file window are registered only when
            // SystemUtils.isShowEnvSetting() returns true, so their message IDs are left
            // unregistered otherwise.
            registerRemoteDebugController();
            registerGameFileController();
        }
        // The report controller is registered unconditionally, outside the env-settings check.
        registerGameReportController();
    }

    @Override
    public void afterStartupThreeSecond() {
        // Depends on the factory set in afterStartup; if the lookup returned null, the next line
        // would throw a NullPointerException.
        IGameMessageService gameMessageService = ServiceManagerProxy.getService(IGameMessageService.class);
        gameMessageService.registerGameMsgNotify();
    }

    @Override
    public void afterStartupFiveSecond() {
        // 游戏结果页分享
        registerCommonShareController();
        // The result window and AR video share controllers join the common share controller in
        // this hook; each passes only message IDs, with null for notifications.
        registerSingleGameResultWindowController();
        registerGameVideoShareController();
    }

    @Override
    public void afterStartupTenSecond() {
        // Game source page and winning streak dialog are the last controllers registered by this
        // class.
        registerGameSourceController();
        //展示连胜弹窗
        registerWinningStreakDialogController();
    }

    /**
     * 匹配玩法列表页
     */
    private void registerSameScreenGameController() {
        // Message IDs route requests to the controller, and notifyIds lists notifications it
        // subscribes to; here only messages are given, with an empty notification array.
        int[] msgIds = {MsgGameDefProvider.SELECT_SAMESCREEN, MsgGameDefProvider.QUERY_SAMESCREEN_GAMES};
        int[] notifyIds = {};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        // The constructor reference lets the registry create the controller itself instead of
        // receiving a ready instance; the class argument is passed alongside it.
        service.registerController(msgIds, notifyIds, SameScreenListController.class, SameScreenListController::new);

    }

    /**
     * 小游戏列表页
     */
    private void registerSingleGameController() {
        // Seven message IDs mixing BaseMsgDef and GameMsgDef constants; the list-window message
        // appears both in its plain form and in an _IMMEDIATELY form.
        int[] msgIds = {BaseMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW, GameMsgDef.MSG_SINGLE_GAME_START,
            GameMsgDef.MSG_SINGLE_GAME_EXIT, BaseMsgDef.SINGLE_GAME_RELIVE_SHARE, GameMsgDef.MSG_SINGLE_GAME_RELIVE, GameMsgDef.MSG_REQ_SINGLE_GAME_LIST,
            GameMsgDef.MSG_OPEN_SINGLE_GAME_LIST_WINDOW_IMMEDIATELY};
        int[] notifyIds = {};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, SingleGameListController.class, SingleGameListController::new);

    }

    /**
     * 游戏悬浮按钮
     */
    private void registerSingleGameFloatController() {
        // msgIds is left null, so this controller is registered only for the toast and module-init
        // notifications.
        int[] msgIds = null;
        int[] notifyIds = {GameNotificationDef.SINGLE_GAME_SHOW_TOAST_VIEW, GameNotificationDef.GAME_MODLE_INIT};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, SingleGameFloatingController.class, SingleGameFloatingController::new);
    }



    /**
     * 展示连胜弹窗
     */
    private void registerWinningStreakDialogController() {
        // A single message ID is given, and null is passed in place of the notification array.
        int[] msgIds = {BaseMsgDef.SHOW_WINNING_STREAK_DIALOG};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, WinningStreakDialogController.class, WinningStreakDialogController::new);
    }


    /**
     * 新用户拉黄色弹窗
     */

    private void registerNewUserRegisterController() {
        // Two entries are OR'd with 0x40000000, so they are registered under values that differ
        // from the bare N_FOREGROUND_CHANGE and GAME_MODLE_INIT constants, while the other two go
        // in unchanged; removing the OR would register the bare IDs instead.
        int[] notifyIds = {NotificationDef.N_LOGIN_ACCOUNT_CHANGED, NotificationDef.N_FOREGROUND_CHANGE | 0x40000000,
            NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS, GameNotificationDef.GAME_MODLE_INIT | 0x40000000};
        int[] msgIds = {GameMsgDef.MSG_SHOW_NEW_USER_MATCH_AI, GameMsgDef.CHECK_SHOW_WAVE_PROMPT, GameMsgDef.IS_FIRST_MATCH_AI};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, NewUserMatchAIController.class, NewUserMatchAIController::new);
    }


    /**
     * 新用户游戏弹窗
     */
    private void registerNewUserGameResultController() {
        // Shares the login-change and one-second-startup notifications with
        // NewUserMatchAIController above, both as bare IDs.
        int[] notifyIds = {NotificationDef.N_LOGIN_ACCOUNT_CHANGED,  NotificationDef.N_STARTUP_FINISHED_AFTER_1_SECONDS};
        // Six message IDs, including both GET_NEW_USER_WIN_COUNT and ADD_NEW_USER_WIN_COUNT, so
        // reads and updates of that count are routed to this same controller.
        int[] msgIds = {GameMsgDef.MSG_NEW_USER_GAME_RESULT_SHOW, GameMsgDef.MSG_NEW_USER_GAME_RESULT_CLOSE, GameMsgDef.MSG_NEW_USER_GAME_RESULT_CHECK, GameMsgDef.IS_SHOW_NEW_USER_GUIDE, GameMsgDef.GET_NEW_USER_WIN_COUNT, GameMsgDef.ADD_NEW_USER_WIN_COUNT};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, NewUserGameResultController.class, NewUserGameResultController::new);
    }

    /**
     * 游戏上报时长时间
     */
    private void registerGameReportController() {
        // Notification-only registration keyed on GAME_MODLE_INIT; null is passed for msgIds.
        int[] notifyIds = {GameNotificationDef.GAME_MODLE_INIT};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(null, notifyIds, GameReportController.class, GameReportController::new);
    }

    /**
     * 通用游戏结果页分享
     */
    private void registerCommonShareController() {
        // Show and hide messages are routed to the same controller, so one instance handles both.
        int[] msgIds = {ShareMessageType.MSG_SHOW_COMMON_SHARE, ShareMessageType.MSG_HIDE_COMMON_SHARE};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, CommonShareController.class, CommonShareController::new);
    }


    /**
     * 游戏来源页
     */
    private void registerGameSourceController() {
        int[] msgIds = {AppbaseMsgDef.OPEN_GAME_SOURCE_PAGE};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, GameSourceController.class, GameSourceController::new);
    }

    /**
     * 结果弹窗
     */
    private void registerSingleGameResultWindowController() {
        int[] msgIds = {GameMsgDef.MSG_SHOW_SINGLE_GAME_RESULT_WINDOW, GameMsgDef.MSG_CLOSE_SINGLE_GAME_RESULT_WINDOW};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, SingleGameResultWindowController.class, SingleGameResultWindowController::new);
    }

    /**
     * 推荐列表的逻辑
     */
    private void registerRecomGameController() {
        // Notification-only: this controller is registered for startup finished, account change
        // and websocket connect success, with no message IDs.
        int[] notifyIds = {
            NotificationDef.N_STARTUP_FINISHED,
            NotificationDef.N_LOGIN_ACCOUNT_CHANGED,
            NotificationDef.WSCLIENT_CONNECT_SUCCESS,
        };
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(null, notifyIds, RecomGameController.class, RecomGameController::new);
    }

    /***
     * 游戏模式选择弹窗
     */
    private void registerGameModeSelectController(){
        // A single message ID opens the mode-select dialog; no notifications are given.
        int[] msgIds = {BaseMsgDef.MSG_SHOW_GAME_MODE_SELECT};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, GameModeSelectController.class, GameModeSelectController::new);
    }

    /**
     * 游戏图标
     */

    private void registerGameIconNotifyController() {
        int[] notifyIds = {NotificationDef.N_STARTUP_FINISHED};
        // Both the incoming icon notify message and the current icon ID query go to this
        // controller, which also subscribes to N_STARTUP_FINISHED.
        int[] msgIds = {BaseMsgDef.ON_RECEIVE_GAME_ICON_NOTIFY, BaseMsgDef.QUERY_CURRENT_GAME_ICON_ID};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, GameIconController.class, GameIconController::new);

    }

    /**
     * 远程调试模块
     */
    private void registerRemoteDebugController() {
        // Called only from afterStartupOneSecond when the env-settings check passes.
        int[] msgIds = {GameBaseMsgDef.SHOW_REMOTE_DEBUG_WINDOW};
        int[] notifyIds = {};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, RemoteDebugController.class, RemoteDebugController::new);
    }

    /**
     * 侧边栏删除游戏内容
     */
    private void registerGameFileController() {
        // Shares the env-settings gate with the remote debug controller above and likewise passes
        // an empty notification array.
        int[] msgIds = {GameBaseMsgDef.SHOW_ENV_GAME_WINDOW};
        int[] notifyIds = {};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, notifyIds, GameFileController.class, GameFileController::new);

    }

    /**
     * 游戏调试模块
     */
    private void registerGameTestController() {
        // Unlike the remote debug tools, the test game window controller is registered in
        // afterEnvInit with no env-settings check.
        int[] msgIds = {AppbaseMsgDef.ChannelMsgDef.OPEN_GAME_TEST_WINDOW};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, TestGameController.class, TestGameController::new);
    }

    /**
     * ar游戏分享逻辑
     */
    private void registerGameVideoShareController() {
        // Registered from afterStartupFiveSecond along with the other share-related controllers.
        int[] msgIds = {GameMsgDef.MSG_GAME_VIDEO_SHARE};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(msgIds, null, GameVideoShareController.class, GameVideoShareController::new);
    }

    /**
     * 预下载游戏
     */
    private void registerPreloadGameController() {
        // Registered in afterEnvInit but subscribed only to the ten-second startup notification
        // and the cache-clear notification, with null for msgIds.
        int[] notifyIds = {NotificationDef.N_STARTUP_FINISHED_AFTER_10_SECONDS, NotificationDef.CLEAR_CACHE_DATA};
        IControllerRegistryService service = ServiceManagerProxy.getService(IControllerRegistryService.class);
        service.registerController(null, notifyIds, PreDownloadGameController.class, PreDownloadGameController::new);
    }
}
