/*
 * Answers the team room's questions about one game by looking the game up in the game info service
 * on every call, so no game data is kept here. When the game id is null or the service has no such
 * game, the game-based answers fall back to false, empty text or null. It also holds the selected
 * mode id and builds invite share text from the game and mode. Play counters live in maps shared
 * by all instances.
 */
package com.yy.game.gamemodule.teamgame.teammatch.provider;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.Environment;
import com.yy.framework.core.MsgDispatcher;
import com.yy.game.R;
import com.yy.game.bean.GameDataModel;
import com.yy.game.bean.GamePlayCountBean;
import com.yy.game.bean.MultiModePlayBean;
import com.yy.game.gamemodule.teamgame.teammatch.interfaces.TeamShareProvider;
import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamGameDataProvider;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;
import com.yy.hiyo.game.base.gamemode.MultiModeInfo;
import com.yy.hiyo.game.base.teamgame.utils.GameModeSP;
import com.yy.hiyo.game.service.IGameInfoService;
import com.yy.hiyo.share.base.IIntlShareService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 组队房间的游戏数据, 从游戏信息服务读取 */
public class TeamMatchProvider implements TeamGameDataProvider, TeamShareProvider {
    private static final String TAG = "TeamMatchProvider";
    private static final Map<String, MultiModePlayBean> modePlayCounts = new ConcurrentHashMap<>();

    private final String gameId;
    /**
     * Stays -1 until setSelectedMode runs; getSelectedMode looks this id up among the game's
     * available modes.
     */
    private int selectedModeId = -1;

    public TeamMatchProvider(Environment environment, String gameId) {
        this.gameId = gameId;
    }

    @Override
    public GameInfo getGameInfo() {
        return gameId == null ? null : ServiceManagerProxy.getServiceManager().getService(IGameInfoService.class).getGameInfoByGid(gameId);
    }

    @Override
    public boolean isTeamEnabled(String gid) {
        // Answers for this provider's own game, and returns true only when that game allows more
        // than one player.
        GameInfo info = getGameInfo();
        return info != null && info.getPlayerCount() > 1;
    }

    @Override
    public boolean isSupportVoice(String gid) {
        GameInfo info = getGameInfo();
        return info != null && info.getVoiceType() != 0;
    }

    @Override
    public String getTemplateUrl(String gid) {
        GameInfo info = getGameInfo();
        return info == null ? "" : info.getTeamTmpDynamicUrl();
    }

    @Override
    public boolean isHtml5Template(String gid) {
        String url = getTemplateUrl(gid);
        // Any url containing .htm counts, so both .htm and .html pages qualify; a null url gives
        // false.
        return url != null && url.contains(".htm");
    }

    /** 组队页的背景色 */
    @Override
    public String getTemplateConfig() {
        // Null when the game or its multi-mode info is missing.
        GameInfo info = getGameInfo();
        MultiModeInfo modes = info == null ? null : info.getMultiModeInfo();
        return modes == null ? null : modes.getBgColor();
    }

    @Override
    public String getRuleUrl(String gid) {
        GameInfo info = getGameInfo();
        return info == null ? "" : info.getGameRule();
    }

    @Override
    public GamePlayCountBean getPlayCountBean(String gid) {
        // Uses the app-wide played-game map and stores an empty bean on the first request, so
        // later callers for that game get the same object.
        return GameDataModel.mGamePlayedMap.computeIfAbsent(gid, k -> new GamePlayCountBean());
    }

    @Override
    public MultiModePlayBean getPlayCountBean(String gid, int template) {
        // Counters are kept per game and template in a static map shared by every provider; for
        // example, game g1 with template 3 uses the key g1_3.
        return modePlayCounts.computeIfAbsent(gid + "_" + template, k -> new MultiModePlayBean());
    }

    @Override
    public GameModeInfo getSelectedMode() {
        GameInfo info = getGameInfo();
        if (info == null || info.getMultiModeInfo() == null) {
            return null;
        }
        // Null when there is no game or mode info. Otherwise it returns whatever findAvailModeById
        // gives for the stored id, including -1 before any mode is set.
        return info.getMultiModeInfo().findAvailModeById(selectedModeId);
    }

    @Override
    public void setSelectedMode(int modeId) {
        MLog.info(TAG, "selected mode %d of %s", modeId, gameId);
        selectedModeId = modeId;
    }

    @Override
    public void saveSelectedMode(String gid, int modeId) {
        // Persists the choice for the game but does not change selectedModeId.
        GameModeSP.setGameSelectedMode(gid, modeId);
    }

    @Override
    public String getCoins(String gid) {
        long coins = selfCoins();
        // An unknown balance of -1 is shown as empty text, while a balance of 0 is shown as 0.
        return coins < 0 ? "" : String.valueOf(coins);
    }

    @Override
    public boolean isCoinsNotEnough(String gid) {
        GameInfo info = getGameInfo();
        // Only a gold-mode game with a balance of exactly 0 counts as short; an unknown balance of
        // -1 does not.
        return info != null && info.isGoldMode() && selfCoins() == 0;
    }

    @Override
    public String getCostInfo() {
        GameModeInfo mode = getSelectedMode();
        return mode == null ? "" : mode.getDesc();
    }

    private long selfCoins() {
        // Asks for the balance synchronously; any reply that is not a Long is treated as the
        // unknown value -1.
        Object coins = MsgDispatcher.getInstance().sendMessageSync(GameMsgDef.GET_SELF_COINS);
        return coins instanceof Long ? (Long) coins : -1;
    }

    @Override
    public InviteShareData getSelectedGameData() {
        GameInfo info = getGameInfo();
        // A new object is built on each call, so changing one result does not affect the next.
        InviteShareData data = new InviteShareData();
        String name = info == null ? "" : info.getGname();
        GameModeInfo mode = getSelectedMode();
        data.setShareUrl(UriProvider.generateApiUrl("/game/team/invite"));
        data.setTitle(ResourceUtils.getString(R.string.share_default_title));
        data.setImagePath(info == null ? "" : info.getIconUrl());
        // When a mode is selected, the card text puts its name after the game name with a space
        // between; the share content below uses only the game name and appends " ####" as is.
        data.setCardText(ResourceUtils.getString(R.string.invite_game, mode == null ? name : name + " " + mode.getName()));
        data.setShareContent(ResourceUtils.getString(R.string.invite_game, name) + " ####");
        return data;
    }

    @Override
    public InviteShareData getInviteShareData() {
        // Returns the same content as getSelectedGameData, as a new object each time.
        return getSelectedGameData();
    }

    @Override
    public IIntlShareService getShareService() {
        return ServiceManagerProxy.getServiceManager().getService(IIntlShareService.class);
    }
}
