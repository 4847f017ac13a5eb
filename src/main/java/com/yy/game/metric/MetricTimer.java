package com.yy.game.metric;

/**
 * 组队匹配通知的计时起点 (SystemClock.elapsedRealtime, 0 表示未计时)
 */
public class MetricTimer {
    public static volatile long startTime;
}
