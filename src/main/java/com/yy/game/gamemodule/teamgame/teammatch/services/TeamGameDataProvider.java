/*
 * Supplies the team room's game settings: the game, template URLs and rules, play-count records,
 * the selected mode and the coin status. Implementations supply the abstract getters and setters;
 * the defaults only read or persist the selected mode.
 */
package com.yy.game.gamemodule.teamgame.teammatch.services;

import com.yy.game.bean.GamePlayCountBean;
import com.yy.game.bean.MultiModePlayBean;
import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.gamemode.GameModeInfo;

/** 组队房间的游戏及其模式、模板、战绩和金币 */
public interface TeamGameDataProvider {
    GameInfo getGameInfo();

    boolean isTeamEnabled(String gameId);

    boolean isSupportVoice(String gameId);

    String getTemplateUrl(String gameId);

    boolean isHtml5Template(String gameId);

    String getTemplateConfig();

    String getRuleUrl(String gameId);

    GamePlayCountBean getPlayCountBean(String gameId);

    MultiModePlayBean getPlayCountBean(String gameId, int template);

    GameModeInfo getSelectedMode();

    void setSelectedMode(int modeId);

    void saveSelectedMode(String gameId, int modeId);

    String getCoins(String gameId);

    boolean isCoinsNotEnough(String gameId);

    String getCostInfo();

    InviteShareData getSelectedGameData();

    default void selectGame(String gameId) {
        // For gameId, persists the selected mode's id, or the current game's team template when no
        // mode is selected. In that fallback case getGameInfo() must return non-null.
        GameModeInfo mode = getSelectedMode();
        saveSelectedMode(gameId, mode != null ? mode.getId() : getGameInfo().getTeamTemplate());
    }

    /**
     * getGameModeInfo, getCurrentModeInfo and getModeParams are alias names; all three return
     * getSelectedMode().
     */
    default GameModeInfo getGameModeInfo() {
        return getSelectedMode();
    }

    default GameModeInfo getCurrentModeInfo() {
        return getSelectedMode();
    }

    default GameModeInfo getModeParams() {
        return getSelectedMode();
    }
}
