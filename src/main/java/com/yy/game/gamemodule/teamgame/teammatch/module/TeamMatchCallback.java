/*
 * Lists the actions the match window passes up to its controller: seat and button clicks, quick
 * messages and barrage text with a color, adding AI players, inviting and sharing.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

/** 组队匹配窗口要它的控制器做的事 */
public interface TeamMatchCallback {
    String getTeamDynamicUrl();

    void onMatchClicked();

    void onBackClicked();

    void onGameRuleClick();

    void onQuickMessageSend(String text, int color);

    void onDiyBarrageSend(String text, int color);

    void onMatchCancel();

    void onSeatClick(int index);

    void quickStartGame();

    void addAiPlayer();

    void onBarrageClick();

    void onInviteClick();

    void onShareClick();
}
