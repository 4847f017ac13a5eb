// Stand-in for the host app's recommended-game record row (com.yy.appbase.data.RecommendGameRecordDbBean).
package com.yy.appbase.data;

public class RecommendGameRecordDbBean extends BaseDBBean {
    public String gameId;
    public long showTime;

    @Override
    public Object getIndex() {
        return gameId;
    }
}
