/*
 * Answers requests that a running game makes to the app, and sends each answer back through
 * dispatchToGame. Each handler reads a Vector of string arguments and replies at once with a null
 * or empty payload when they are bad. Otherwise it builds the payload from an HTTP call, the user
 * info module, the game info service, or device and screen state. Every reply carries the caller's
 * context and seqId back unchanged. App foreground and background events are pushed to the game
 * the same way, with a fresh sequence number from AppCallGameController.
 */
package com.yy.game.gameproxy.gameinfoservice;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.CommonHttpHeader;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespOriginJsonParseCallback;
import com.yy.appbase.kvomodule.KvoModuleManager;
import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.IServiceManager;
import com.yy.base.event.kvo.KvoSource;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ScreenUtils;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.game.bean.ScreenSafeBean;
import com.yy.game.gameproxy.BaseGameProxy;
import com.yy.game.gameproxy.GameProxyDef;
import com.yy.game.gameproxy.appcallgame.AppCallGameController;
import com.yy.game.module.jscallappmodule.model.GameUserInfo;
import com.yy.game.porxy.GameProxyContext;
import com.yy.game.porxy.proxy.GameProxyCallback;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.kvomodule.GameInfoModule;
import com.yy.hiyo.game.kvomodule.GameInfoModuleData;
import com.yy.hiyo.game.service.IGameInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONObject;

@Deprecated
public class LuaGameInfoController extends BaseGameProxy implements GameProxyCallback {
    private final String TAG = "LuaGameInfoController";

    public LuaGameInfoController(Environment environment, GameProxyContext gameProxyContext) {
        super(environment, gameProxyContext);
    }

    /**
     * Expects args as [reqType, httpMethod, url, optional JSON body]. Only reqType "HTTP" (any
     * case) sends a request, and it replies later from the callback. Every other path replies null
     * at once, so each call gets exactly one reply.
     */
    @Override
    public void getInfoFromApp(String context, long seqId, Vector<String> args) {
        if (args == null || args.size() < 3) {
            MLog.info(TAG, "getInfoFromApp err,args is not valid:args:%s", args);
            replyInfoFromApp(context, seqId, null);
            return;
        }
        String reqType = args.get(0);
        String httpMethod = args.get(1);
        String url = args.get(2);
        String postJsonStr = "";
        // The body is read only when there are exactly four arguments; with five or more,
        // postJsonStr stays "" and no params are sent.
        if (args.size() == 4) {
            postJsonStr = args.get(3);
        }
        if ("HTTP".equalsIgnoreCase(reqType)) {
            // The prefix check admits both "http" and "https" URLs; anything else, including null,
            // is answered with null.
            if (StringUtils.isEmpty(url) || !url.startsWith("http")) {
                MLog.info(TAG, "url error:%s", url);
                replyInfoFromApp(context, seqId, null);
                return;
            }
            HashMap<String, String> reqParams = null;
            // The body must be a flat JSON object, for example {"a":"1"}, which becomes the map
            // a→1 for the request params. With no body, reqParams stays null.
            if (!StringUtils.isEmpty(postJsonStr)) {
                Map<String, String> map = JsonParser.parseJsonMap(postJsonStr, String.class, String.class);
                reqParams = new HashMap<>(map);
            }
            // request method code: 2 for POST, 1 for anything else
            int reqMethod = 1;
            if ("POST".equalsIgnoreCase(httpMethod)) {
                reqMethod = 2;
            }
            // A successful response string goes to the game as is; a network error is answered
            // with null.
            HttpUtil.httpReq(url, reqParams, reqMethod, new INetRespOriginJsonParseCallback<String>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    MLog.error(TAG, "getInfoFromApp err:", e.getMessage());
                    replyInfoFromApp(context, seqId, null);
                }

                @Override
                public void onResponse(String response, BaseResponseBean<String> baseResponseBean, int id) {
                    MLog.info(TAG, "getInfoFromApp resp:%s", response);
                    replyInfoFromApp(context, seqId, response);
                }
            });
        } else if ("PB".equalsIgnoreCase(reqType)) {
            MLog.error(TAG, "PB req is ignore!");
            replyInfoFromApp(context, seqId, null);
        } else {
            MLog.info(TAG, "request type err,type:%s", reqType);
            replyInfoFromApp(context, seqId, null);
        }

    }


    /**
     * args[0] must be a JSON array of numeric uids, for example "[1001,1002]", which parses to the
     * list [1001, 1002]. Each early exit replies with the serialized empty list rather than null.
     * A valid list is looked up asynchronously through UserInfoModule, and UserInfoCallback is
     * given this controller, the context, the seqId and the list.
     */
    @Override
    public void getUserInfoFromApp(String context, long seqId, Vector<String> args) {
        List<GameUserInfo> userInfoKSList = new ArrayList<>();
        if (args == null || args.isEmpty()) {
            MLog.info(TAG, "getUserInfoFromApp err,arg is empty");
            replyUserInfo(context, seqId, JsonParser.toJson(userInfoKSList));
            return;
        }
        String uidsStr = args.get(0);
        if (StringUtils.isEmpty(uidsStr)) {
            MLog.info(TAG, "getUserInfoFromApp err,arg is empty");
            replyUserInfo(context, seqId, JsonParser.toJson(userInfoKSList));
            return;
        }
        List<Long> uids = new ArrayList<>();
        // A parse failure is only printed, which leaves uids empty, so the check below sends the
        // empty-list reply.
        try {
            Collection<Long> c = JsonParser.parseJsonList(uidsStr, Long.class);
            uids.addAll(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uids.isEmpty()) {
            MLog.info(TAG, "parse uid err,uid = %s", args);
            replyUserInfo(context, seqId, JsonParser.toJson(userInfoKSList));
            return;
        }
        MLog.info(TAG, "getUserInfoFromApp,uids:%s", uids);
        UserInfoModule userInfoModule = KvoModuleManager.getModule(UserInfoModule.class);
        userInfoModule.getUserInfos(uids, new UserInfoCallback(this, context, seqId, userInfoKSList));
    }

    /**
     * args[0] must be a JSON object such as {"gid":"abc"}. Unlike getInfoFromApp, failures here
     * reply with "" rather than null. The game info is serialized with JsonParser and then given
     * an extra "app_lang" field before it is sent.
     */
    @Override
    public void getGameInfoFromApp(String context, long seqId, Vector<String> args) {
        if (args == null || args.isEmpty()) {
            MLog.info(TAG, "getGameInfoFromApp args is empty");
            replyGameInfo(context, seqId, "");
            return;
        }
        String gidStr = args.get(0);
        if (StringUtils.isEmpty(gidStr)) {
            MLog.info(TAG, "getGameInfoFromApp args is empty");
            replyGameInfo(context, seqId, "");
            return;
        }
        IServiceManager serviceManager = getServiceManager();
        IGameInfoService gameInfoService = null;
        if (serviceManager != null) {
            gameInfoService = serviceManager.getService(IGameInfoService.class);
        }
        if (gameInfoService == null) {
            MLog.info(TAG, "servicemanager or gameinfoservice is null");
            replyGameInfo(context, seqId, "");
            return;
        }
        String gid = null;
        try {
            JSONObject jsonObject = JsonParser.obtainJSONObject(gidStr);
            // optString returns "" when "gid" is absent, so a missing key ends at the empty-gid
            // check below.
            gid = jsonObject.optString("gid");
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error(TAG, "parse gid err:%s", gidStr);
        }
        if (StringUtils.isEmpty(gid)) {
            replyGameInfo(context, seqId, "");
            return;
        }
        // The lookup happens only after the service check above, because a null service manager or
        // service is answered before any parsing.
        GameInfo gameInfo = gameInfoService.getGameInfoByGid(gid);
        if (gameInfo == null) {
            MLog.info(TAG, "getGameInfoFromApp null");
            replyGameInfo(context, seqId, "");
            return;
        }
        String returnStr = JsonParser.toJson(gameInfo);
        // If adding app_lang fails, returnStr still holds the plain serialized GameInfo, so the
        // game gets the data without the language field.
        try {
            String language = "";
            KvoSource module = KvoModuleManager.getModuleData(GameInfoModule.class);
            // language stays "" when the module data is not a GameInfoModuleData.
            if (module instanceof GameInfoModuleData) {
                language = ((GameInfoModuleData) module).getRunningGameData().getCurGameLang();
            }
            JSONObject jsonObject = JsonParser.obtainJSONObject(returnStr);
            jsonObject.put("app_lang", language);
            returnStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.error(TAG, "parse ret json err:%s", returnStr);
        }
        MLog.info(TAG, "getGameInfoFromApp ret:%s", returnStr);
        replyGameInfo(context, seqId, returnStr);
    }

    /**
     * Ignores args and replies with one JSON object. Its fields are app version, device id,
     * Build.DEVICE, the OS release, language, idc and an upper-cased country. It also nests
     * screenSize, the width and height in pixels, and safeAreaInset from getSafeAreaInset.
     */
    @Override
    public void getDeviceInfo(String context, long seqId, Vector<String> args) {
        JsonObject deviceInfo = new JsonObject();
        deviceInfo.addProperty("appVersion", CommonHttpHeader.getHagoAppVerStr());
        deviceInfo.addProperty("deviceID", CommonHttpHeader.getHagoDeviceId());
        deviceInfo.addProperty("deviceName", Build.DEVICE);
        deviceInfo.addProperty("systemVersion", Build.VERSION.RELEASE);
        deviceInfo.addProperty("lang", SystemUtils.getLangAndCountry());
        deviceInfo.addProperty("idc", UriProvider.getIdc());
        deviceInfo.addProperty("country", getCountryCode());

        JsonObject screenSize = new JsonObject();
        screenSize.addProperty("width", ScreenUtils.getInstance().getWidthPixels());
        screenSize.addProperty("height", ScreenUtils.getInstance().getHeightPixels());

        deviceInfo.add("screenSize", screenSize);

        JsonObject safeAreaInset = new JsonObject();
        ScreenSafeBean screenSafeBean = getSafeAreaInset(mContext);
        safeAreaInset.addProperty("top", screenSafeBean.getTop());
        safeAreaInset.addProperty("left", screenSafeBean.getLeft());
        safeAreaInset.addProperty("bottom", screenSafeBean.getBottom());
        safeAreaInset.addProperty("right", screenSafeBean.getRight());

        deviceInfo.add("safeAreaInset", safeAreaInset);

        replyDeviceInfo(context, seqId, deviceInfo.toString());
    }

    /**
     * 全面屏机型获取安全距离
     */
    public ScreenSafeBean getSafeAreaInset(Context context) {
        ScreenSafeBean top = new ScreenSafeBean();
        if (ScreenUtils.getInstance().hasNotch(getActivity())) {
            // Without a notch every inset keeps the ScreenSafeBean default. With a notch and
            // orientation type 0, left and right are both set to the status bar height; any other
            // orientation type sets only top. The notch check uses getActivity(), while the height
            // comes from the passed context.
            if (mWindowMgr.getCurrentWindow().getScreenOrientationType() == 0) {
                top.setLeft(SystemUtils.getStatusBarHeight(context));
                top.setRight(SystemUtils.getStatusBarHeight(context));
            } else {
                top.setTop(SystemUtils.getStatusBarHeight(context));
            }
        }
        return top;
    }

    @Override
    public void onAppEnterForeground(String context) {
        MLog.info(TAG, "appEnterForeground context = %s", context);
        // Lifecycle pushes are not answers to a game request, so they take a new seq from
        // AppCallGameController and carry an empty payload.
        dispatchToGame("appEnterForeground", context, AppCallGameController.peekInstance().uniqueSeq(), "");
    }

    @Override
    public void onAppEnterBackground(String context) {
        MLog.info(TAG, "appEnterBackground context = %s", context);
        dispatchToGame("appEnterBackground", context, AppCallGameController.peekInstance().uniqueSeq(), "");
    }

    /**
     * The four reply methods differ only in the callback name given to dispatchToGame. That name
     * must match what the game listens for, for example "appGetInfoFromAppCallback" for
     * getInfoFromApp.
     */
    public void replyInfoFromApp(String context, long seqId, String info) {
        MLog.info(TAG, "appGetInfoFromAppCallback context = %s dataJson = %s", context, info);
        dispatchToGame("appGetInfoFromAppCallback", context, seqId, info);
    }

    public void replyUserInfo(String context, long seqId, String usersInfo) {
        MLog.info(TAG, "appGetUserInfoCallback context = %s dataJson = %s", context, usersInfo);
        dispatchToGame("appGetUserInfoCallback", context, seqId, usersInfo);
    }

    public void replyGameInfo(String context, long seqId, String gameInfo) {
        MLog.info(TAG, "appGetGameInfoCallback context = %s dataJson = %s", context, gameInfo);
        dispatchToGame("appGetGameInfoCallback", context, seqId, gameInfo);
    }

    public void replyDeviceInfo(String context, long seqId, String info) {
        MLog.info(TAG, "appGetDeviceInfoCallback context = %s dataJson = %s", context, info);
        dispatchToGame("appGetDeviceInfoCallback", context, seqId, info);
    }


    /**
     * Packs the three values under the keys "context", "seqId" and "jsonData" and calls the game
     * with the default call type. seqId goes in as a boxed Long, and jsonData may be null.
     */
    public void dispatchToGame(String method, String context, long seqId, String jsonData) {
        Map params = new HashMap();
        params.put("context", context);
        params.put("seqId", seqId);
        params.put("jsonData", jsonData);

        getGameCaller().callGame(method, params, GameProxyDef.DEFAULT_CALL_TYPE);
    }

    /**
     * Uses the account's real country first and falls back to SystemUtils.getHagoCountry when that
     * is empty. A null result becomes "", and any other value is upper-cased, so "us" becomes
     * "US".
     */
    private String getCountryCode() {
        String country = AccountUtil.realCountry();
        if (TextUtils.isEmpty(country)) {
            country = SystemUtils.getHagoCountry();
        }
        if (country == null)
            return "";
        return country.toUpperCase();
    }
}
