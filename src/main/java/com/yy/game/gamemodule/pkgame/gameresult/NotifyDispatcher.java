/*
 * Receives team-battle service pushes as an IProtoNotify and passes each one to every handler
 * registered with addHandler. Handlers sit in a copy-on-write list, so onNotify loops over a
 * snapshot and a handler added during dispatch does not disturb the loop.
 */
package com.yy.game.gamemodule.pkgame.gameresult;

import com.yy.base.logger.MLog;
import com.yy.hiyo.mvp.base.INotifyDispatchService;
import com.yy.hiyo.proto.callback.IProtoNotify;

import net.ihago.channel.srv.teamBattle.TeamNotify;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 组队对战服务的推送, 分发给结算页注册的处理者
 */
public class NotifyDispatcher implements IProtoNotify<TeamNotify> {
    private final List<INotifyDispatchService.INotifyHandler<TeamNotify>> handlers = new CopyOnWriteArrayList<>();

    @SuppressWarnings("unchecked")
    public void addHandler(INotifyDispatchService.INotifyHandler handler) {
        // Null handlers and ones already in the list are skipped.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    @Override
    public String serviceName() {
        return "net.ihago.channel.srv.teamBattle";
    }

    @Override
    public void onNotify(TeamNotify notify) {
        MLog.info("NotifyDispatcher", "onNotify uri:%s", notify.uri);
        for (INotifyDispatchService.INotifyHandler<TeamNotify> handler : handlers) {
            handler.onHandleNotify(notify);
        }
    }
}
