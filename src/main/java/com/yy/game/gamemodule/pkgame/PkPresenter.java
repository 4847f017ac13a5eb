/*
 * Offers five game-to-app handlers for PK games. Each handler is a Handler bound to one
 * CocosProxyType, and its callApp passes the request text to handle. handle then calls the
 * matching PkPresenterListener method: results, forced exit with parsed codes, barrage input and
 * position, or hiding the keyboard.
 */
package com.yy.game.gamemodule.pkgame;

import android.app.Activity;

import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ImeUtil;
import com.yy.base.utils.json.JsonParser;
import com.yy.framework.core.Environment;
import com.yy.game.cocos2d.CocosGameView2;
import com.yy.game.gamemodule.GameBridge;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;
import com.yy.hiyo.game.service.ICocosProxyService;
import com.yy.hiyo.game.service.bean.GamePlayContext;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PK 游戏特有的"游戏调 App": 结果、强退、弹幕输入和位置、收起键盘
 */
public class PkPresenter extends GameBridge {
    private static final String TAG = "PkPresenter";
    private final PkPresenterListener listener;

    public PkPresenter(Environment env, ICocosProxyService cocosProxyService, PkPresenterListener listener) {
        super(env, cocosProxyService);
        this.listener = listener;
    }

    @Override
    public IGameCallAppHandler[] getSupportHandler() {
        // A new array of handler instances is built on every call.
        return new IGameCallAppHandler[]{
                new Handler(CocosProxyType.postGameResult),
                new Handler(CocosProxyType.gameForceExit),
                new Handler(CocosProxyType.showInputBarrageView),
                new Handler(CocosProxyType.updateBarrageViewTopPosition),
                new Handler(CocosProxyType.hideKeyboard)
        };
    }

    void handle(CocosProxyType type, String req) {
        MLog.info(TAG, "game call app %s", type);
        if (type == CocosProxyType.postGameResult) {
            // The raw request text reaches the listener unparsed.
            listener.onGameResult(req);
        } else if (type == CocosProxyType.gameForceExit) {
            // These defaults stand when a key is missing, and both stay if parsing throws.
            // Example: {"exitCode":2} gives reason 2 with exitType 1001.
            int reason = 1005;
            int exitType = 1001;
            try {
                JSONObject obj = JsonParser.obtainJSONObject(req);
                reason = obj.optInt("exitCode", reason);
                exitType = obj.optInt("exitType", exitType);
            } catch (JSONException e) {
                MLog.error(TAG, e);
            }
            listener.onExitGame(reason, exitType);
        } else if (type == CocosProxyType.showInputBarrageView) {
            listener.onShowBarrage();
        } else if (type == CocosProxyType.updateBarrageViewTopPosition) {
            // The request text is forwarded unparsed as the barrage destination id.
            listener.onBarrageMessage(req);
        } else if (type == CocosProxyType.hideKeyboard) {
            Activity activity = listener.getActivity();
            // Without an activity, the keyboard is left as it is.
            if (activity != null) {
                ImeUtil.hideIME(activity);
            }
        }
    }

    /**
     * Adapts the SDK handler interface to handle. It identifies itself through getEvent and
     * reports no callback event.
     */
    private class Handler implements IGameCallAppHandler {
        private final CocosProxyType type;

        Handler(CocosProxyType type) {
            this.type = type;
        }

        @Override
        public String getType() {
            return "";
        }

        @Override
        public String getTypeCallback() {
            return "";
        }

        @Override
        public CocosProxyType getEvent() {
            return type;
        }

        @Override
        public CocosProxyType getEventCallback() {
            return null;
        }

        @Override
        public <E> void callApp(E reqJson, IComGameCallAppCallBack callback) {
            // A request that is not a String reaches handle as empty text.
            handle(type, reqJson instanceof String ? (String) reqJson : "");
        }
    }

    /**
     * PK 玩家接收游戏调用的出口
     */
    public interface PkPresenterListener {
        /**
         * reason and exitType come from the parsed forceExit request or from its defaults.
         */
        void onExitGame(int reason, int exitType);

        void onGameResult(String data);

        void onBarrageMessage(String destId);

        void onShowBarrage();

        /**
         * The remaining getters expose the room slot, game, play context, activity and Cocos view;
         * of these, handle calls only getActivity.
         */
        RoomSlot<AbsVoiceRoom> getRoomSlot();

        GameInfo getGameInfo();

        GamePlayContext getPlayContext();

        Activity getActivity();

        CocosGameView2 getCocosGameView();
    }
}
