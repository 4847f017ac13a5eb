/*
 * Exposes a static INSTANCE whose notifyExit sends an ExitGameResultPageReq carrying only the room
 * id. Both uids appear only in the log, and the reply goes to a LeavePageRequestCallback.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.logger.MLog;
import com.yy.hiyo.proto.ProtoManager;

import net.ihago.channel.srv.teamBattle.ExitGameResultPageReq;

/**
 * 从游戏大厅进入的 PK 离开结算页时通知服务端, 对方据此知道自己已离开
 */
public class ExitResultPageNotifier {
    public static final ExitResultPageNotifier INSTANCE = new ExitResultPageNotifier();

    public void notifyExit(long uid, long otherUid, String roomId) {
        MLog.info("ExitResultPageNotifier", "notifyExit uid:%d, other:%d, roomId:%s", uid, otherUid, roomId);
        ProtoManager.getInstance().sendRpc(new ExitGameResultPageReq.Builder().roomId(roomId).build(),
                new LeavePageRequestCallback());
    }
}
