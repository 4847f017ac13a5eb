package com.yy.game.module.jscallappmodule.model;

import java.util.List;

public class SingleGameBestScoreReq {
    /**
     * Stays null unless the request sets it.
     */
    public List<String> gameIds;
}
