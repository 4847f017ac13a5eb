package com.yy.game.gamemodule.teamgame.teammatch.module;

/** What the team match window asks its controller to do. */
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
