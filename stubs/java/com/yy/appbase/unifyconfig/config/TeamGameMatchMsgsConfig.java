// Stand-in for the host app's team match barrage config (com.yy.appbase.unifyconfig.config.TeamGameMatchMsgsConfig).
package com.yy.appbase.unifyconfig.config;

import java.util.List;
import java.util.Map;

public class TeamGameMatchMsgsConfig extends AConfigData {
    private final Map<String, TeamMatchMsgs> mTeamMsgs;
    private final TeamMatchMsgs mDefault;

    public TeamGameMatchMsgsConfig(Map<String, TeamMatchMsgs> teamMsgs, TeamMatchMsgs defaultMsgs) {
        mTeamMsgs = teamMsgs;
        mDefault = defaultMsgs;
    }

    public TeamMatchMsgs getTeamMsgs(String id, boolean useDefault) {
        TeamMatchMsgs msgs = mTeamMsgs.get(id);
        return msgs == null && useDefault ? mDefault : msgs;
    }

    public static class TeamMatchMsgs {
        private final List<String> mMsgs;

        public TeamMatchMsgs(List<String> msgs) {
            mMsgs = msgs;
        }

        public List<String> getMsgs() {
            return mMsgs;
        }
    }
}
