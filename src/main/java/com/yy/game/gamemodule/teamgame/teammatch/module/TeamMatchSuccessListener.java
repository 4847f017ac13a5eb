/*
 * Handles the notice that a team match has succeeded. It measures the time since
 * MetricTimer.startTime and reports it to metrics. On the main thread it moves the controller from
 * its old team to the matched team's id. Finally it sends a match_success statistics event built
 * from the matched members and the controller's timestamps. Once the controller's match view is
 * gone, only the timer reset happens.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import android.os.SystemClock;

import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.StringUtils;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.services.TeamInfoListener;
import com.yy.game.metric.MetricReporter;
import com.yy.game.metric.MetricTimer;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

class TeamMatchSuccessListener implements TeamInfoListener {
    final TeamMatchWindowController controller;

    TeamMatchSuccessListener(TeamMatchWindowController controller) {
        this.controller = controller;
    }

    @Override
    public void onTeamMatchSuccess(final TeamInfo info) {
        // A start time of 0 means no timing is running, which gives an elapsed time of 0. Clearing
        // it at once, before the view check, keeps a later notice from reusing the same start.
        long elapsed = MetricTimer.startTime > 0 ? SystemClock.elapsedRealtime() - MetricTimer.startTime : 0;
        MetricTimer.startTime = 0;
        if(this.controller.teamMatchView == null) {
            return;
        }

        // A null team is reported with code 2006 and nothing more happens; a real team is reported
        // with code 0.
        if(info == null) {
            MLog.info("TeamMatchWindowController", "onTeamMatchSuccess teamInfo=null", new Object[0]);
            MetricReporter.reportToMetric("pkGame/TeamMatchNotify", elapsed, "2006");
        }
        else {
            MetricReporter.reportToMetric("pkGame/TeamMatchNotify", elapsed, "0");
            YYTaskExecutor.postToMainThread(new Runnable() {
                final TeamMatchSuccessListener listener;
                final TeamInfo teamInfo;

                {
                    this.listener = TeamMatchSuccessListener.this;
                    this.teamInfo = info;
                }

                @Override
                public void run() {
                    // The view is checked again because the runnable runs later, after the window
                    // may have closed.
                    if(this.listener.controller.teamMatchView != null) {
                        MLog.info("TeamMatchWindowController", "onTeamMatchSuccess=unbind -mTeamId=%s", new Object[]{this.listener.controller.teamId});
                        // The old team id is unbound before teamId is replaced, and the new id is
                        // passed on only when it is non-empty.
                        this.listener.controller.unbindTeam(this.listener.controller.teamId);
                        this.listener.controller.teamId = this.teamInfo.getTeamId();
                        MLog.info("TeamMatchWindowController", "onTeamMatchSuccess=bind -mTeamId=%s", new Object[]{this.listener.controller.teamId});
                        if(StringUtils.isNotEmpty(this.listener.controller.teamId)) {
                            TeamMatchWindowController.access$2700(this.listener.controller, this.listener.controller.teamId);
                        }
                    }
                }
            });
            int memberCount = 0;
            if(info.getTeamUserInfoList() != null) {
                memberCount = info.getTeamUserInfoList().size();
            }

            StringBuilder uids = new StringBuilder();
            int index;
            // Builds a comma-separated list of member uids with no trailing comma, for example
            // 11,22,33 for three members.
            for(index = 0; index < memberCount; ++index) {
                uids.append(info.getTeamUserInfoList().get(index).getUid());
                if(index != memberCount - 1) {
                    uids.append(",");
                }
            }

            HiidoEvent event = this.controller.createEvent("match_success");
            // member_num comes from the controller's teamMemberCount, not from the matched team's
            // size counted above.
            event.put("member_num", String.valueOf(this.controller.teamMemberCount));
            // match_time is the current wall-clock time minus matchStartTime, and team_time is
            // matchStartTime minus windowAttachTime.
            event.put("match_time", String.valueOf(System.currentTimeMillis() - this.controller.matchStartTime));
            event.put("team_time", String.valueOf(this.controller.matchStartTime - this.controller.windowAttachTime));
            event.put("opponent_uid", uids.toString());
            // open_time is added only when the seat count is above 0 and the matched team fills
            // every seat, for example 4 members for 4 seats.
            if(this.controller.seatCount > 0 && (memberCount == this.controller.seatCount)) {
                event.put("open_time", String.valueOf(System.currentTimeMillis() - this.controller.windowAttachTime));
            }

            HiidoStatis.reportEvent(event);
        }
    }

    @Override
    public void onMatchTime(long time) {
    }
}
