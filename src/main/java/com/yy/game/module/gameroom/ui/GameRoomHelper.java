/*
 * What the room overlay asks of the game side: game info, environment, message service, voice room
 * slot, mic switching, and the top bar, expression bar and barrage controllers. The defaults cover
 * services looked up globally and optional features.
 */
package com.yy.game.module.gameroom.ui;

import com.yy.appbase.ServiceManagerProxy;
import com.yy.framework.core.Environment;
import com.yy.game.module.gameroom.barrageview.MessageBarrageViewController;
import com.yy.game.module.gameroom.expressionbar.ExpressBarController;
import com.yy.game.module.gameroom.topbar.BaseTopBarController;
import com.yy.hiyo.game.base.bean.GameInfo;
import com.yy.hiyo.game.service.IGameMessageService;
import com.yy.hiyo.voice.base.roomvoice.AbsVoiceRoom;
import com.yy.hiyo.voice.base.roomvoice.RoomSlot;

/**
 * 游戏房间视图向玩游戏的一方要的东西: 游戏信息、语音房、顶栏/表情栏/弹幕的控制器
 */
public interface GameRoomHelper {
    GameInfo getGameInfo();

    Environment getEnvironment();

    /**
     * Looked up from the service manager on each call.
     */
    default IGameMessageService getMessageService() {
        return ServiceManagerProxy.getService(IGameMessageService.class);
    }

    /**
     * Null by default, so callers must handle rooms without a voice slot.
     */
    default RoomSlot<AbsVoiceRoom> getRoomSlot() {
        return null;
    }

    /**
     * Does nothing unless overridden.
     */
    default void switchMic() {
    }

    BaseTopBarController getTopBarController();

    ExpressBarController getExpressionBarPresenter();

    MessageBarrageViewController getBarrageViewPresenter();
}
