/*
 * Chains two coin checks before an invite can go ahead: first the inviter's own coins, then the
 * opponent's. afterCheck runs only when both return status 1. The self result arrives through
 * onSuccess into handleCoinCheck. On status 1, a CHECK_USER_COINS message is sent to the
 * controller with a nested callback that checks the opponent. Each failure, null result or status
 * 2 sets controller.inviteState from 1 back to 0 and leaves any other value untouched.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.base.logger.MLog;
import com.yy.game.msg.GameMsgDef;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.ArrayList;
import java.util.List;

class SelfCoinCheckCallback implements ICommonCallback<CheckGoinConifg> {
    final Runnable afterCheck;
    final GameInfo gameInfo;
    final GameResultWindowController controller;
    SelfCoinCheckCallback(final GameResultWindowController this$0, Runnable afterCheck, GameInfo gameInfo) {
        controller = this$0;
        this.afterCheck = afterCheck;
        this.gameInfo = gameInfo;
    }

    /**
     * A self status of 1 continues to the opponent check, and 2 resets the invite state. Any other
     * status does neither and only logs.
     */
    public void handleCoinCheck(final CheckGoinConifg result, final Object... params) {
        if (result != null) {
            if (result.status == 1) {// 检查邀请者通过，去检查对手金币是否不足
                // 检查对手金币，不足不允许邀请
                MLog.info("GameResultWindowController", "self enough ,check opposite");
                long targetUid = 0;
                // Each link of the chain is null-checked, and any missing link leaves targetUid at
                // 0.
                if (controller.gameData != null && controller.gameData.getResultData() != null && controller.gameData.getResultData().getOtherInfo() != null) {
                    targetUid = controller.gameData.getResultData().getOtherInfo().getUid();
                }
                // With no opponent uid, handling returns early without resetting inviteState and
                // without logging the self status.
                if (targetUid == 0) {// 拿不到对手id
                    MLog.info("GameResultWindowController", "uid = 0，retrurn ！！！");
                    return;
                }
                List<Long> uids = new ArrayList<>();
                uids.add(targetUid);
                // The request carries the nested callback, the game info and a one-element list
                // holding the opponent uid.
                controller.sendMessage(GameMsgDef.CHECK_USER_COINS, -1, -1,
                  new CheckGoinConifg(new ICommonCallback<CheckGoinConifg>() {
                      public void handleCoinCheck(CheckGoinConifg resultCoin, Object... params) {
                          if (resultCoin != null) {
                              MLog.info("GameResultWindowController", "check opponent user coins back,status:%d", resultCoin.status);
                              if (resultCoin.status == 1) {// 对手金币检查通过
                                  afterCheck.run();
                              } else {
                                  // When the opponent's coins are short, the notice is shown and a
                                  // pending invite state of 1 is cleared.
                                  controller.showOpponentCoinNotEnough();
                                  if (controller.inviteState == 1) {
                                      controller.inviteState = 0;
                                  }
                              }
                          } else {
                              // A null opponent result is treated like a failure, but no notice is
                              // shown.
                              if (controller.inviteState == 1) {
                                  controller.inviteState = 0;
                              }
                          }
                      }

                      @Override
                      public void onFail(int code, String msg, Object... params) {
                          if (controller.inviteState == 1) {
                              controller.inviteState = 0;
                          }
                      }

                      @Override
                      public void onSuccess(CheckGoinConifg resultCoin, Object... params) {
                          // The opponent's success result is routed through the nested
                          // handleCoinCheck, with params passed on.
                          handleCoinCheck(resultCoin, params);
                      }
                  }, gameInfo, uids));

            } else if (result.status == 2) {
                if (controller.inviteState == 1) {
                    controller.inviteState = 0;
                }
            }
            // This runs for every non-null self result after the branch, including status 1 after
            // the opponent request has been sent.
            MLog.info("GameResultWindowController", "check self coins back,status:%d", result.status);
        } else {
            if (controller.inviteState == 1) {
                controller.inviteState = 0;
            }
        }
    }

    @Override
    public void onFail(int code, String msg, Object... params) {
        MLog.info("GameResultWindowController", "check self coins back fail!!!,code:%d, msg:%s", code, msg);
        if (controller.inviteState == 1) {
            controller.inviteState = 0;
        }
    }

    @Override
    public void onSuccess(CheckGoinConifg result, Object... params) {
        // A successful self check is handled the same way as any direct handleCoinCheck call.
        handleCoinCheck(result, params);
    }
}
