// Stand-in for the host app's game play-history row (com.yy.appbase.data.GameHistoryBean).
package com.yy.appbase.data;

public class GameHistoryBean {
    public String gameId;
    public int totalCount;
    public int playerCount;
}
