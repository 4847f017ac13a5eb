// Stand-in for the host app's game icon notice row (com.yy.appbase.data.GameIConNotifyDBBean).
package com.yy.appbase.data;

public class GameIConNotifyDBBean extends BaseDBBean {
    public String gameId;
    public int priority;
    public String iconUrl;
    public String content;
    public long startTs;
    public long endTs;
    public String seq;
    public long notifySendTime;
    public int limit;
    public int intervalLimit;
    public String key;
    public boolean isHasRead;

    @Override
    public Object getIndex() {
        return seq;
    }
}
