/*
 * Expression bar listener for the result window: a chosen emoji is shown on the local side at once
 * and is then sent as JSON to the other player.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.ServiceManagerProxy;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.bean.EmojiBean;
import com.yy.game.module.gameroom.expressionbar.ExpressionBarListener;
import com.yy.hiyo.game.service.IGameMessageService;

class EmojiSendListener implements ExpressionBarListener {
    final GameResultWindowController controller;

    EmojiSendListener(GameResultWindowController this$0) {
        controller = this$0;
    }

    @Override
    public void onSendEmotionClick(EmojiBean bean) {
        if (bean == null || controller.resultWindow == null) {
            return;
        }
        // Shown locally at position 0 before sending, even when there is no other player or no
        // message service.
        controller.resultWindow.showEmoji(bean, 0);
        if (controller.gameData != null && controller.gameData.getGameModel().getOtherInfo() != null) {
            IGameMessageService service = ServiceManagerProxy.getService(IGameMessageService.class);
            if (service != null) {
                // The target is the uid from getOtherInfo, the other player in the game model.
                service.sendMsgReqUnio(JsonParser.toJson(bean), controller.gameData.getGameModel().getOtherInfo().getUid(), 1);
            }
        }
    }
}
