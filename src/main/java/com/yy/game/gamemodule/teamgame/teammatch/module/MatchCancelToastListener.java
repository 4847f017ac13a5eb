/*
 * Reacts to a teammate cancelling the match. When the canceller is someone other than the
 * signed-in account, it asks the user info module for that user's profile. Once the profile
 * arrives, and only while the controller's match view still exists, it shows an error toast whose
 * text comes from the controller. A cancel by the current account, or one with no user, is
 * ignored.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.callback.OnProfileCallback;
import com.yy.appbase.ui.toast.TopToastUtils;
import com.yy.base.logger.MLog;
import com.yy.game.gamemodule.teamgame.teammatch.protocol.callback.TeamMatchCancelListener;
import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

class MatchCancelToastListener implements TeamMatchCancelListener {
    final TeamMatchWindowController controller;

    MatchCancelToastListener(TeamMatchWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onCancelMatch(String teamId, String gameId, TeamUserInfo cancelUser) {
        // The uid comparison drops the local account's own cancel, so only another member's cancel
        // leads to a profile lookup and a toast.
        if(cancelUser != null && (cancelUser.getUid() != AccountUtil.getUid())) {
            KvoModuleManager.getModule(UserInfoModule.class).getUserInfo(cancelUser.getUid(), new OnProfileCallback() {
                final MatchCancelToastListener listener;

                {
                    this.listener = MatchCancelToastListener.this;
                }

                public int id() {
                    return 0;
                }

                // A failed lookup shows nothing; it is only logged, and only while the match view
                // still exists.
                public void onFail(int code, String msg, String extra) {
                    if(this.listener.controller.teamMatchView != null) {
                        MLog.info("TeamMatchWindowController", "get cancelled match userinfo failed", new Object[0]);
                    }
                }

                public void onSuccess(int code, List<UserInfoKS> list) {
                    // The view check drops results that arrive after the match window is gone.
                    // Only the first profile in the list is used, and an empty or null list shows
                    // nothing.
                    if(this.listener.controller.teamMatchView != null && list != null && list.size() > 0) {
                        UserInfoKS userInfo = list.get(0);
                        TopToastUtils.showErrorToast(TeamMatchWindowController.access$2600(this.listener.controller, userInfo), 0);
                    }
                }
            });
        }
    }
}
