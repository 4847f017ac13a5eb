// Stand-in for the host app's game result checks (com.yy.hiyo.game.base.helper.GameResultHelper).
package com.yy.hiyo.game.base.helper;

import com.yy.appbase.account.AccountUtil;
import com.yy.hiyo.game.base.GameResultBean;

public class GameResultHelper {
    public static boolean imWin(GameResultBean result) {
        return result != null && !result.isDraw() && result.getWinners() != null
                && result.getWinners().contains(String.valueOf(AccountUtil.getUid()));
    }
}
