package com.yy.game.metric;

/**
 * 组队匹配的耗时上报, 与 GameMetricHelper 相同
 */
public class MetricReporter extends GameMetricHelper {
}
