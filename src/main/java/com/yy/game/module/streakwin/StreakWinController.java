/*
 * Runs the full-screen window shown after a game result when the player's win streak reaches a
 * milestone. canShowWinStreak reads the pushed streak data from GameDataModel and caches it along
 * with the count. showWindow stores the result and its session id, builds the window once, and
 * pushes it. onWindowAttach then fills the window according to the share type and joins the voice
 * room named by the session id; onWindowDetach leaves that room. Hiding the window pops it on the
 * main thread, continue and back presses notify the CloseListener, and share requests are sent as
 * framework messages.
 */
package com.yy.game.module.streakwin;

import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultWindowController;
import com.yy.appbase.data.UserInfoBean;
import com.yy.appbase.service.IUserInfoService;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.framework.core.BaseMsgDef;
import com.yy.framework.core.Environment;
import com.yy.framework.core.ui.AbstractWindow;
import com.yy.game.bean.GameDataModel;
import com.yy.game.module.streakwin.ui.StreakWinWindow;
import com.yy.hiyo.game.base.GameResultBean;
import com.yy.hiyo.game.base.helper.GameResultHelper;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.share.base.IIntlShareService;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.IRoomManagerService;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

import ikxd.gameresult.PKWinStreakPush;

import java.util.ArrayList;
import java.util.List;

public class StreakWinController extends DefaultWindowController implements StreakWinApi {

	private StreakWinWindow streakWinWindow;
	/**
	 * Streak count including the game just won, set by canShowWinStreak; it is only displayed when
	 * shareType is 3.
	 */
	private int winCount;
	/**
	 * Chooses what onWindowAttach shows: 2 shows recommended games, 3 shows the win count, and any
	 * other value shows the pushed streak data.
	 */
	private int shareType;
	private GameResultBean gameResult;
	private PKWinStreakPush winStreakData;
	private boolean pending = false;
	IRoomManagerService roomManager;//房间管理服务
	RoomSlot<AbsVoiceRoom> joinedRoom;
	String roomId;
	private CloseListener closeListener;


	public StreakWinController(Environment environment, CloseListener closeListener) {
		super(environment);
		this.closeListener = closeListener;
		roomManager = getServiceManager().getService(IRoomManagerService.class);
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
	}

	public void showWindow(GameResultBean gameResult, int type) {
		// If a streak window is already on top, the call returns before storing anything, so a
		// later result never replaces the one on screen.
		if (getCurrentWindow()instanceof StreakWinWindow){
			return;
		}
		shareType = type;
		if (gameResult == null) {
			return;
		}
		this.gameResult = gameResult;
		roomId = gameResult.getSessionId();
		// The window is reused across calls until onWindowDetach clears this field.
		if (streakWinWindow==null){
			StreakWinShareHelper shareHelper = new StreakWinShareHelper(getServiceManager().getService(IIntlShareService.class));
			streakWinWindow = new StreakWinWindow(mContext, shareHelper, this);
		}
		mWindowMgr.pushWindow(streakWinWindow,true);
	}

	/**
	 * Milestones are 3, 5 and every multiple of 10, so 20 passes and 15 does not; 0 also passes
	 * because 0 % 10 is 0.
	 */
	private static boolean isMilestoneStreak(int streakCount) {
		return streakCount == 3 || streakCount == 5 || streakCount % 10 == 0;
	}

	@Override
	public Object handleMessageSync(Message msg) {
		return null;
	}

	public boolean canShowWinStreak(GameResultBean gameResult){
		if (GameDataModel.instance.getWinStreakData() == null) {
			return false;
		}
		winStreakData = GameDataModel.instance.getWinStreakData();
		// The server count leaves out the game just finished, so one is added; a server value of 4
		// gives 5, which is a milestone.
		int serverStreakCount = (int)(winStreakData.win_streak_count.longValue() + 1);
		winCount = serverStreakCount;
		// The result must be non-null, won by this player, and the incremented count must be a
		// milestone.
		if (gameResult != null && GameResultHelper.imWin(gameResult)&&isMilestoneStreak(serverStreakCount)){
			return true;
		}
		return false;
	}

	@Override
	public void onWindowHidden(AbstractWindow window) {
		super.onWindowHidden(window);
		// Hidden events for other windows are ignored.
		if (window == streakWinWindow)
			dismissWindow(window);
	}

	@Override
	public void onWindowDetach(AbstractWindow window) {
		super.onWindowDetach(window);
		// Clearing the field makes the next showWindow build a fresh window.
		streakWinWindow = null;
		// Only a room joined in onWindowAttach is left here, and roomId is reset afterwards.
		if (joinedRoom !=null){
			IRoomManagerService service =getServiceManager().getService(IRoomManagerService.class);
			service.leaveRoom(joinedRoom,5);
			roomId = "";
		}
		unregisterFromMsgDispatcher();
	}

	@Override
	public void onWindowShown(AbstractWindow window) {
		super.onWindowShown(window);
		if (winStreakData != null && gameResult != null) {
			HiidoStatis.reportEvent(HiidoEvent.obtain()
					.eventId("20024413")
					.put("function_id", "show")
					.put("gid", gameResult.getGameID())
					.put("win_times", String.valueOf(winStreakData.win_streak_count+1)));
		}
	}

	@Override
	public int getWinStreakCount(){
		// Unlike the reported win_times and winCount, this returns the raw server count without
		// adding one.
		return winStreakData != null ? winStreakData.win_streak_count.intValue() : 0;
	}

	@Override
	public void onContinueClick() {
		if (closeListener != null)
			closeListener.onCloseStreakWinWindow();
		if (winStreakData != null && gameResult != null) {
				HiidoStatis.reportEvent(HiidoEvent.obtain()
						.eventId("20024413")
						.put("function_id", "continue_click")
						.put("gid", gameResult.getGameID())
						.put("win_times", String.valueOf(winStreakData.win_streak_count+1)));
		}
	}

	@Override
	public GameResultBean getGameResult(){
		return gameResult;
	}


	@Override
	public void onWindowAttach(AbstractWindow window) {
		super.onWindowAttach(window);
		if (streakWinWindow!=null){
			IUserInfoService infoService = getServiceManager().getService(IUserInfoService.class);
			UserInfoBean infoBean = infoService.getUserInfo(AccountUtil.getUid(),null);
			if (infoBean!=null){
				streakWinWindow.bindUserInfo(infoBean);
			}

			// Three fixed game ids are requested; if the service is missing, the list stays empty
			// but a count of 3 is still passed.
			if (shareType==2){
				IGameInfoService service = getServiceManager().getService(IGameInfoService.class);
				List gameInfos = new ArrayList<>();
				if (service!=null){
					gameInfos.add(service.getGameInfoByGid("yangyangdazuozhan_yn"));
					gameInfos.add(service.getGameInfoByGid("feidao_yn"));
					gameInfos.add(service.getGameInfoByGid("ludoduliyouxi_yn"));
				}
				streakWinWindow.showRecommendGames(3,gameInfos);
			}else if (shareType==3) {
				streakWinWindow.showWinCount(winCount);
			}else {
				if (winStreakData != null)
					streakWinWindow.showWinStreak(winStreakData);
			}

			// roomId comes from the result's session id in showWindow, so the room is joined only
			// when that id is non-empty.
			if (StringUtils.isNotEmpty(roomId)){
				IRoomManagerService roomService = getServiceManager().getService(IRoomManagerService.class);
				joinedRoom = roomService.joinRoom(roomId, 1,null);
			}
		}

	}

	public void onWindowExitEvent(boolean isKeyBack) {
		if (closeListener!=null)
			closeListener.onCloseStreakWinWindow();
	}

	@Override
	public void shareStreakWin(int winStreakCount, boolean isNewUSer, int to) {
		// The target goes in as the first argument, the new-user flag as 1 or 0 as the second, and
		// the streak count as the payload.
		sendMessage(BaseMsgDef.MSG_SHARE_STREAK_WIN, to, isNewUSer?1:0,winStreakCount);
	}

	@Override
	public void shareGameMaster(int shareNum, int to) {
		sendMessage(BaseMsgDef.MSG_SHARE_GAME_MASTER, to, shareNum);
	}

	private void dismissWindow(AbstractWindow window) {
		if (window == streakWinWindow) {
			// The pop runs later on the main thread, after the hidden callback has returned,
			// rather than inside it.
			final AbstractWindow target = streakWinWindow;
			YYTaskExecutor.postToMainThread(new Runnable() {
				@Override
				public void run() {
					if (target != null) {
						MLog.info("StreakWinController","onWindowHidden_popWindow");
						mWindowMgr.popWindow(false, streakWinWindow);
					}
				}
			});
		}
	}

	/**
	 * Supplied through the constructor and called on both continue clicks and window exit.
	 */
	public interface CloseListener{
		void onCloseStreakWinWindow();
	}
}
