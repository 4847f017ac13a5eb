package com.yy.game.module.gameroom.ui;

import com.yy.appbase.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.game.module.gameroom.barrageview.MessageBarrageViewController;
import com.yy.game.module.gameroom.expressionbar.ExpressBarController;
import com.yy.game.module.gameroom.expressionbar.ExpressionBarListener;
import com.yy.game.module.gameroom.topbar.BaseTopBarController;
import com.yy.game.module.gameroom.topbar.TopBarController;
import com.yy.game.module.gameroom.topbar.TopBarHost;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 游戏房间视图向玩游戏的一方要的东西: 游戏信息、语音房、顶栏/表情栏/弹幕的控制器;
 * 没有自带控制器的一方用按本对象缓存的默认控制器
 */
public interface GameRoomHelper {
    GameInfo getGameInfo();

    Environment getEnvironment();

    default IGameMessageService getMessageService() {
        return ServiceManagerProxy.getService(IGameMessageService.class);
    }

    default RoomSlot<AbsVoiceRoom> getRoomSlot() {
        return null;
    }

    default void switchMic() {
    }

    default BaseTopBarController getTopBarController() {
        return Parts.of(this).topBar;
    }

    default ExpressBarController getExpressionBarPresenter() {
        return Parts.of(this).expressBar;
    }

    default MessageBarrageViewController getBarrageViewPresenter() {
        return Parts.of(this).barrage;
    }

    final class Parts {
        private static final Map<GameRoomHelper, Parts> CACHE = new WeakHashMap<>();
        final TopBarController topBar;
        final ExpressBarController expressBar;
        final MessageBarrageViewController barrage;

        private Parts(final GameRoomHelper helper) {
            Environment env = helper.getEnvironment();
            topBar = new TopBarController(new TopBarHost() {
                @Override
                public void onMicClick() {
                    helper.switchMic();
                }
            }, env);
            expressBar = new ExpressBarController(new ExpressionBarListener() {
            }, env);
            barrage = new MessageBarrageViewController(content -> {
            }, env);
        }

        static synchronized Parts of(GameRoomHelper helper) {
            Parts parts = CACHE.get(helper);
            if (parts == null) {
                parts = new Parts(helper);
                CACHE.put(helper, parts);
            }
            return parts;
        }
    }
}
