// Stand-in for the host app's common config values (com.yy.appbase.unifyconfig.config.CommonConfigData).
package com.yy.appbase.unifyconfig.config;

public class CommonConfigData {
    public int oftenPlayUserDays = 7;
    public int oftenPlayUserTimes = 15;
    public int gameOverGuideNegativeShow = 2;
}
