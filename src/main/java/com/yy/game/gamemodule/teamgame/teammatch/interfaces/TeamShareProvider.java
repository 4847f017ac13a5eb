/*
 * Source of the team invite share data and of an IIntlShareService to use with it.
 */
package com.yy.game.gamemodule.teamgame.teammatch.interfaces;

import com.yy.game.gamemodule.teamgame.teammatch.model.invite.InviteShareData;
import com.yy.hiyo.share.base.IIntlShareService;

/** 组队邀请分享的内容, 以及分享服务 */
public interface TeamShareProvider {
    InviteShareData getInviteShareData();

    IIntlShareService getShareService();
}
