/*
 * Asks the server again for the cooperation rank of the finished game and passes the result to the
 * result window. run builds a string query from the controller's game data (opponent uid, game id,
 * score) and sends it through HttpUtil. The callback forwards a successful response only when its
 * gid matches the current game's gid. A mismatch is logged and dropped, and a request error is
 * only logged.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.appbase.http.BaseResponseBean;
import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.INetRespCallback;
import com.yy.base.logger.MLog;
import com.yy.game.bean.GameCooperationRank;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

class CooperationRankRetryTask implements Runnable {
    final GameResultWindowController controller;
    CooperationRankRetryTask(GameResultWindowController this$0) {
       controller = this$0;
    }

    public void run() {
        Map<String, String> params = new HashMap<>();
        // Appending "" turns the numeric uid into a string, because the parameter map holds only
        // strings.
        params.put("otherUid", controller.gameData.getResultData().getOtherInfo().getUid() + "");
        params.put("gid", controller.gameData.getResultData().getGameInfo().getGid());
        params.put("score", controller.score + "");

        HttpUtil.httpReq(UriProvider.getCooperationRank(),
          params,
          1,
          new INetRespCallback<GameCooperationRank>(){
              public void onError(Call call, Exception e, int id) {
                  MLog.info("GameResultWindowController", "getCooperationRank:再次重试失败" + e.toString());
              }

              @Override
              public void onResponse(String response, BaseResponseBean<GameCooperationRank> data, int id) {
                  // The window is checked for null at response time, so a null window makes the
                  // response be ignored.
                  if (data.isSuccess() && controller.resultWindow != null) {
                      // A response is used only if its gid equals the current gid. For example, a
                      // reply carrying an earlier game's gid goes to the else branch and is only
                      // logged.
                      if (data.data.gid != null && data.data.gid.equals(controller.gameData.getResultData().getGameInfo().getGid())) {
                          controller.resultWindow.onCooperationRank(data.data);
                      } else {
                          MLog.info("GameResultWindowController","获取到的服务端的gid:" + data.data.gid + ", 实际上的gid:" + controller.gameData.getResultData().getGameInfo().getGid());
                      }
                  }

              }
          });
    }
}
