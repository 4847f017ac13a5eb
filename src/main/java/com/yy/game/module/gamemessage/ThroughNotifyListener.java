/*
 * Turns push notifications from the ikxd_through_d service into IGameMsgListener callbacks on the
 * controller's listener queue. Unicasts addressed to the current user are expressions, data type
 * 1, passed on as raw UTF-8 text, or barrages, type 4, parsed into BarrageInfo. Broadcasts are
 * team barrages, type 5, or team expressions, type 1, and the current user's own broadcasts are
 * dropped. Barrage JSON is parsed in one task given to YYTaskExecutor.execute and listeners are
 * called from a second task that reads the parsed result.
 */
package com.yy.game.module.gamemessage;

import androidx.annotation.NonNull;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.json.JsonParser;
import com.yy.hiyo.game.base.BarrageInfo;
import com.yy.hiyo.game.base.IGameMsgListener;
import com.yy.hiyo.proto.callback.IProtoNotify;

import ikxd.through.KxdThrough;
import ikxd.through.ThroughType;
import ikxd.through.Uri;

 class ThroughNotifyListener implements IProtoNotify<KxdThrough> {
    /**
     * Reads the controller's listeners at each notification, so later register and unregister
     * calls take effect without re-registering this object.
     */
    final GameMessageController controller;

    ThroughNotifyListener(GameMessageController controller) {
        this.controller = controller;
    }

     @Override
     public String serviceName() {
         // Names the service whose notifications this handles; the controller sends on the same
         // name.
         return "ikxd_through_d";
     }

     public void handleThroughNotify(@NonNull final KxdThrough notify) {

        // Only kUriSendMessageNotify is handled; other URIs are ignored.
        if (notify.uri == Uri.kUriSendMessageNotify) {
            //单人消息（表情、弹幕，直接通知，不用操作）
            if (notify.send_message_notify.type == ThroughType.ThroughTypeUnicast) {
                MLog.info("GameMessageController", "ThroughTypeUnicast");
                //单人表情
                if (notify.send_message_notify.data_type == 1 &&
                    notify.send_message_notify.unicast_id == AccountUtil.getUid()) { //直接回调给调用层 //关联函数onExpressNotify
                     // The expression text is forwarded as is with the sender id; unicasts
                     // addressed to other uids are dropped.
                     MLog.info("GameMessageController", "onExpressNotify");
                     for(IGameMsgListener listener :controller.listeners) {
                          listener.onExpressNotify(notify.send_message_notify.sender_id,
                              notify.send_message_notify.data.utf8());
                     }
                }
                //单人弹幕
                if (notify.send_message_notify.data_type == 4 &&
                    notify.send_message_notify.unicast_id == AccountUtil.getUid()) {
                    MLog.info("GameMessageController", "PK_GAME_BARRAGE onBarrageNotify");
                    // The one-slot array carries the parse result from the first task to the
                    // second, since anonymous classes can only capture effectively final locals.
                    final BarrageInfo[] infos = new BarrageInfo[1];

                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            infos[0] = JsonParser.parseJsonObject(notify.send_message_notify.data.utf8(),
                                    BarrageInfo.class);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            for(IGameMsgListener listener :controller.listeners) {
                                // Flag 0 marks a unicast barrage, and the sender id is passed as a
                                // string in the id slot; listeners receive whatever the parse
                                // produced, null included.
                                listener.onBarrageNotify(infos[0],
                                    String.valueOf(notify.send_message_notify.sender_id), 0);
                            }
                        }
                    });

                }
            }

            else if (notify.send_message_notify.type == ThroughType.ThroughTypeBroadcast) {
                //团队弹幕
                if (notify.send_message_notify.data_type == 5) {
                    MLog.info("GameMessageController", "TEAM_GAME_BARRAGE onBarrageNotify");
                    final BarrageInfo[] infos = new BarrageInfo[1];
                    YYTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            infos[0] = JsonParser.parseJsonObject(notify.send_message_notify.data.utf8(),
                                    BarrageInfo.class);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                            // Skips null parses, barrages with no user and the current user's own
                            // barrage, which GameMessageController.sendBarrageBroadcast already
                            // reported locally.
                            if(infos[0] != null && infos[0].user != null && infos[0].user.uid != AccountUtil.getUid()) {
                                for(IGameMsgListener listener :controller.listeners) {
                                    listener.onBarrageNotify(infos[0], notify.send_message_notify.broadcast_id, 1);
                                }
                            }
                        }
                    });
                }

                //团队表情
                else if (notify.send_message_notify.data_type == 1) {

                    MLog.info("GameMessageController", "EMOJI_MSG onExpressBrocstNotify");
                    // The sender filter drops the current user's own expressions;
                    // sendMsgReqBroadcast gives no local echo for them.
                    if (notify.send_message_notify.sender_id != AccountUtil.getUid()) { //过滤发送者Uid
                        MLog.info("GameMessageController", "onExpressNotify");
                        for(IGameMsgListener listener :controller.listeners) {
                            listener.onExpressBrocstNotify(notify.send_message_notify.broadcast_id
                                , notify.send_message_notify.sender_id, notify.send_message_notify.data.utf8());
                        }
                    }
                }
            }
        }
    }

     @Override
     public void onNotify(@NonNull KxdThrough notify) {
          // Routing by URI, message type and data type lives in handleThroughNotify.
          handleThroughNotify(notify);
     }
 }
