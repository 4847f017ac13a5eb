/*
 * Singleton reached through INSTANCE. Each method sends one HiidoEvent under the match-invite
 * event id, with a function_id naming the step. All methods but reportInviteAnswer go through
 * report, which also logs that id; reportInviteAnswer adds accept and timeout as 1 or 0 and writes
 * no log.
 */
package com.yy.game.utils;

import com.yy.base.logger.MLog;
import com.yy.yylite.commonbase.hiido.HiidoEvent;
import com.yy.yylite.commonbase.hiido.HiidoStatis;

/**
 * 匹配池邀请 (匹配中收到/发出的对战邀请) 的统计
 */
public class MatchInviteReporter {
    public static final MatchInviteReporter INSTANCE = new MatchInviteReporter();
    private static final String EVENT_ID = "20028825";

    /**
     * Private, so INSTANCE is the only instance.
     */
    private MatchInviteReporter() {
    }

    public void reportInviteReceived() {
        report("invite_receive");
    }

    public void reportInviteAnswer(boolean accept, boolean timeout) {
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", "invite_answer")
                .put("accept", accept ? 1 : 0).put("timeout", timeout ? 1 : 0));
    }

    public void reportInviteAccepted() {
        report("invite_accepted");
    }

    public void reportInviteMatchSuccess() {
        report("invite_match_success");
    }

    public void reportCancelWithoutAnswer() {
        report("cancel_without_answer");
    }

    public void reportCancelAfterAccept() {
        report("cancel_after_accept");
    }

    public void reportRejectedWithoutAnswer() {
        report("rejected_without_answer");
    }

    public void reportRejectedAfterAccept() {
        report("rejected_after_accept");
    }

    private void report(String functionId) {
        MLog.info("MatchInviteReporter", functionId);
        HiidoStatis.reportEvent(HiidoEvent.obtain().eventId(EVENT_ID).put("function_id", functionId));
    }
}
