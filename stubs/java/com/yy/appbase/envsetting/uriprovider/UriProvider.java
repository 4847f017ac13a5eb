// Stand-in for the host app's URL provider (com.yy.appbase.envsetting.uriprovider.UriProvider): every API URL is
// the API host from EnvSettings plus a path; the *_POST constants are paths that HttpUtil resolves against that host.
package com.yy.appbase.envsetting.uriprovider;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.EnvSettings;

public final class UriProvider {
    public static final String BULLET_SCRREN_URL = "/bullet/screen";
    public static final String GAME_JOIN_POST = "/game/join";
    public static final String GAME_MATCH_POST = "/game/match";
    public static final String GAME_FORCEEXIT_POST = "/game/forceExit";
    public static final String GAME_LEAVE_POST = "/game/leave";
    public static final String GAME_RESULT_POST = "/game/result";

    private static String host() {
        return EnvSettings.instance().getApiHost();
    }

    public static String getIkxdApiHost() {
        return host();
    }

    public static String getIkxdSvrHost() {
        return host();
    }

    public static String generateApiUrl(String path) {
        return host() + path;
    }

    public static String generateGameListApiUrl(String path) {
        return host() + path;
    }

    public static String getCooperationRank() {
        return host() + "/game/cooperationRank";
    }

    public static String getGameLoadingImageUrl() {
        return host() + "/game/loadingImage";
    }

    public static String getSingleGameBarrageInfo() {
        return host() + "/single/barrage";
    }

    public static String getSingleGameExcitationInfo() {
        return host() + "/single/excitation";
    }

    public static String getSingleGameMiddlePageInfo() {
        return host() + "/single/middlePage";
    }

    public static String getSingleGameResultUrl() {
        return host() + "/single/result";
    }

    public static String getVoiceRoomGameList() {
        return host() + "/voiceRoom/gameList";
    }

    public static String getSingleGameRankUrl(String gameId, String bannerImgColor, String viewColor) {
        return host() + "/single/rank?gameId=" + gameId + "&bannerColor=" + bannerImgColor + "&viewColor=" + viewColor;
    }

    public static int getIdc() {
        String idc = EnvSettings.instance().getString("idc");
        return idc.isEmpty() ? 0 : Integer.parseInt(idc);
    }

    public static String getWebGameHost() {
        return EnvSettings.instance().getString("web_game_host");
    }

    public static String getUidServiceCountryCode(long uid) {
        return uid == AccountUtil.getUid() ? AccountUtil.registerCountry() : "";
    }
}
