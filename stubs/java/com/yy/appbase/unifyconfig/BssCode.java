// Stand-in for the host app's server config keys (com.yy.appbase.unifyconfig.BssCode).
package com.yy.appbase.unifyconfig;

public enum BssCode {
    COMMON_CONFIG, GAME_COMMON_CONFIG, GAME_EMOJIS, GAME_SHARE_CONFIG, TEAM_GAME_MATCH_MSGS, GROWTH_BUSINESS,
    GAME_GROUP_THEME_MAP, GAME_LOADING_TIPS, GAME_WEBSOCKET_CONFIG
}
