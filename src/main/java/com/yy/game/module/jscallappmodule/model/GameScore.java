package com.yy.game.module.jscallappmodule.model;

/**
 * An unset score stays 0 as a primitive int.
 */
public class GameScore {
    public String gameId;
    public int score;
}
