/*
 * Receives the profiles requested for a team's seat members and fills the controller's shared
 * seatUsers list, which is then handed to postSeatUsers. On success, each team member in team
 * order gets the fetched profile with the same uid, or a placeholder holding only the uid. On
 * failure, if the requested members still equal the team's current list, it shows uid-only
 * placeholders and issues a reload. The controller's pendingCount limits this to one reload until
 * a success resets it to 0.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.service.callback.OnProfileCallback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.hiyo.game.base.TeamUserInfo;

import java.util.List;

class SeatUserInfoCallback implements OnProfileCallback {
    final List teamUserInfos;
    final TeamMatchWindowController controller;

    SeatUserInfoCallback(TeamMatchWindowController controller, List teamUserInfos) {
        this.controller = controller;
        this.teamUserInfos = teamUserInfos;
    }

    public int id() {
        return 0;
    }

    public void onFail(int code, String msg, String extra) {
        if(this.controller.teamMatchView == null) {
            return;
        }

        MLog.info("TeamMatchWindowController", "load user info failed, msg = %s", new Object[]{msg});
        // An empty request has nothing to show or reload.
        if(this.teamUserInfos.size() <= 0) {
            return;
        }

        if(this.controller.teamServices != null && this.controller.teamServices.getTeamInfoProvider() != null && this.controller.teamServices.getTeamInfoProvider().getTeamInfo(this.controller.teamId) != null) {
            List currentUsers = this.controller.teamServices.getTeamInfoProvider().getTeamInfo(this.controller.teamId).getTeamUserInfoList();
            // List.equals compares members element by element in order, so a response for a roster
            // that has since changed is dropped instead of overwriting the seats.
            if(currentUsers != null && this.teamUserInfos.equals(currentUsers)) {
                this.controller.seatUsers.clear();
                for(int index = 0; index < currentUsers.size(); ++index) {
                    TeamUserInfo teamUser = (TeamUserInfo)currentUsers.get(index);
                    UserInfoKS userInfo = new UserInfoKS();
                    userInfo.uid = teamUser.getUid();
                    this.controller.seatUsers.add(userInfo);
                }

                // The runnable reads controller.seatUsers when it runs on the main thread, not a
                // copy taken here.
                YYTaskExecutor.postToMainThread(new Runnable() {
                    final SeatUserInfoCallback callback;

                    {
                        this.callback = SeatUserInfoCallback.this;
                    }

                    @Override
                    public void run() {
                        this.callback.controller.postSeatUsers(this.callback.controller.seatUsers);
                    }
                });
                // pendingCount goes from 0 to 1 before the reload, so a second failure finds 1 and
                // stops there; onSuccess sets it back to 0.
                if(this.controller.pendingCount == 0) {
                    ++this.controller.pendingCount;
                    this.controller.loadUserInfos(this.teamUserInfos);
                }
            }
        }
    }

    public void onSuccess(int code, List<UserInfoKS> list) {
        MLog.info("TeamMatchWindowController", "load user info success", new Object[0]);
        if(this.controller.teamMatchView == null) {
            return;
        }

        // The reset happens before the null check, so even a null list re-arms the single reload
        // for a later failure.
        this.controller.pendingCount = 0;
        if(list == null) {
            return;
        }

        this.controller.seatUsers.clear();
        int index;
        for(index = 0; index < this.teamUserInfos.size(); ++index) {
            UserInfoKS found = null;
            TeamUserInfo teamUser = (TeamUserInfo)this.teamUserInfos.get(index);
            // Linear search by uid. For example, team [1, 2, 3] with profiles for 3 and 1 gives
            // seats [profile 1, placeholder 2, profile 3].
            for(UserInfoKS candidate : list) {
                if(teamUser.getUid() == candidate.getUid()) {
                    found = candidate;
                    break;
                }
            }

            if(found == null) {
                found = new UserInfoKS();
                found.uid = teamUser.getUid();
            }

            this.controller.seatUsers.add(found);
        }

        // Unlike the failure path, this hands the list to postSeatUsers on the calling thread.
        this.controller.postSeatUsers(this.controller.seatUsers);
    }
}
