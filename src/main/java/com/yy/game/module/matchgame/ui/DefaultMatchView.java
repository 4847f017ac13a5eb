/*
 * Match view that adds nothing to Match2v2Pager beyond implementing MatchView. The presenter and
 * the matchTeam flag go straight to its constructor.
 */
package com.yy.game.module.matchgame.ui;

import android.content.Context;

import com.yy.game.module.matchgame.MatchGamePresenter;
import com.yy.game.module.matchgame.MatchView;

/**
 * 默认的 2v2 匹配界面
 */
public class DefaultMatchView extends Match2v2Pager implements MatchView {
    public DefaultMatchView(Context context, MatchGamePresenter presenter, boolean matchTeam) {
        super(context, presenter, matchTeam);
    }
}
