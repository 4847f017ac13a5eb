/*
 * Reason codes for a finished or aborted game. value() gives each constant's fixed int, 0 to 8 in
 * declaration order, which stays the same even if constants are reordered, unlike ordinal().
 */
package com.yy.game.utils;

/**
 * 游戏状态相关定义
 */
public class GameStateDef {

    /** 一局游戏结束 (或中止) 的原因, 用于上报 */
    public enum GAME_FINISH_REASON {
        FINISH(0),
        GAME_START(1),
        LOAD_FINISH(2),
        LOAD_FAIL(3),
        OVER_TIME(4),
        FORCE_FINISH(5),
        EXECPTION_FINISH(6),
        NOT_START(7),
        INIT_ERROR(8);

        private final int value;

        GAME_FINISH_REASON(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }
}
