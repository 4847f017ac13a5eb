// Stand-in for the host app's game funnel reporter (com.yy.hiyo.game.base.helper.GameReportV1): builds each event and hands it to the registered IReporter.
package com.yy.hiyo.game.base.helper;

import java.util.HashMap;
import java.util.Map;

public class GameReportV1 {
    public static final Companion Companion = new Companion();
    private static volatile IReporter reporter;

    public interface IReporter {
        void report(Map<String, String> map);
    }

    public static void reportGameStartPlayedTime(String gid, long time, String code, String extra) {
        Companion.reportGameStartPlayedTime(gid, time, code, extra);
    }

    public static void reportToken(String gid, String code) {
        Companion.reportToken(gid, code);
    }

    private static void report(String event, String gid, String... kv) {
        IReporter r = reporter;
        if (r == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("event", event);
        map.put("gid", gid == null ? "" : gid);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        r.report(map);
    }

    public static final class Companion {
        public void setReport(IReporter r) {
            reporter = r;
        }

        public void reportGameDownload(String gid, String type, long time, String code) {
            report("game_download", gid, "type", type, "time", String.valueOf(time), "code", code);
        }

        public void reportCallStartGame(String gid) {
            report("call_start_game", gid);
        }

        public void reportRuntime(String gid, String code) {
            report("runtime", gid, "code", code);
        }

        public void reportGameStartPlayedTime(String gid, long time, String code, String extra) {
            report("game_start_played", gid, "time", String.valueOf(time), "code", code, "extra", extra);
        }

        public void reportGameFirstFrameTime(String gid, long time, String code) {
            report("game_first_frame", gid, "time", String.valueOf(time), "code", code);
        }

        public void reportUserCancel(String gid, String type) {
            report("user_cancel", gid, "type", type);
        }

        public void reportToken(String gid, String code) {
            report("game_token", gid, "code", code);
        }
    }
}
