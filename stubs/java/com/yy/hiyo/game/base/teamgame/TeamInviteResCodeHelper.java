// Stand-in for the host app's feedback for a failed team invite answer (com.yy.hiyo.game.base.teamgame.TeamInviteResCodeHelper).
package com.yy.hiyo.game.base.teamgame;

import android.content.Context;
import android.widget.Toast;

import com.yy.framework.core.AbstractController;
import com.yy.hiyo.game.base.bean.GameInfo;

public class TeamInviteResCodeHelper {
    public static void handleResCode(long code, Context context, AbstractController controller, GameInfo gameInfo) {
        String game = gameInfo != null && gameInfo.getGname() != null ? gameInfo.getGname() : "";
        Toast.makeText(context, "Failed to join the " + game + " team (" + code + ")", Toast.LENGTH_SHORT).show();
    }
}
