package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.hiyo.share.base.IIntlShareService;

/** What team invites share, and the share service. */
public interface TeamShareProvider {
    InviteShareData getInviteShareData();

    IIntlShareService getShareService();
}
