// Stand-in for the host app's com.yy.appbase.unifyconfig.config.GameLoadingTipsConfig (skeleton: members still to write).
package com.yy.appbase.unifyconfig.config;

public class GameLoadingTipsConfig {
}
