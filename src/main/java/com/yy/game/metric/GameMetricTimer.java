package com.yy.game.metric;

/**
 * 匹配流程各阶段的起始时刻 (SystemClock.elapsedRealtime, 0 表示未计时), 用于上报耗时
 */
public class GameMetricTimer {
    /** 发出匹配请求 */
    public static volatile long matchReqStartTime;
    /** 匹配请求成功, 开始等待匹配结果 */
    public static volatile long matchStartTime;
    /** 打开匹配界面 */
    public static volatile long startTime;
    /** 组队匹配开始 */
    public static volatile long teamMatchTime;
    /** 最近一次收到组队匹配回包 */
    public static volatile long lastElapsedTime;

    /** 匹配失败原因 (4 失败, 5 维护, 6 满员, 8~10 MPL 校验) 对应的上报码 */
    public static String getReasonCode(int reason) {
        return String.valueOf(10000 + reason);
    }
}
