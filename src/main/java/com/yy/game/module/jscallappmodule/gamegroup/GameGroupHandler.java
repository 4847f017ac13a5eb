/*
 * Routes a game's hg.gameGroup calls to handler chains kept per group. callApp queues a
 * GroupRequestParseTask on YYTaskExecutor, and the parsed request comes back to handle. On first
 * use, handle builds and caches one handler list per group id, then offers the request to each
 * handler in turn until one claims it. The world group named by the game context gets
 * GlobalMsgHandler in place of GroupMsgHandler. clear releases every cached handler, so the next
 * request rebuilds its group.
 */
package com.yy.game.module.jscallappmodule.gamegroup;

import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.appbase.service.cocosproxy.CocosProxyType;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.BaseGroupHandler;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.ChannelGroupHandler;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.GameGroupChannelHandler;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.GlobalMsgHandler;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.GroupMsgHandler;
import com.yy.game.module.jscallappmodule.gamegroup.handlers.GroupUrlEncodeHandler;
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GameGroupContext;
import com.yy.game.module.jscallappmodule.gamegroup.interfaces.GroupNotifier;
import com.yy.hiyo.channel.base.IChannelCenterService;
import com.yy.hiyo.channel.base.service.IChannel;
import com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack;
import com.yy.hiyo.game.base.module.jscallappmodule.IGameCallAppHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏的群组请求 (hg.gameGroup): 按群组 id 建一组处理器 (群组管理, 频道, url 编码, 群消息; 游戏世界群用全局消息), 把请求交给能处理它的那个
 */
public class GameGroupHandler implements IGameCallAppHandler {
    private static final String TAG = "GGTAG_GameGroupHandler";

    private final GameGroupContext gameContext;
    /**
     * One notifier shared by every handler of every group.
     */
    private final GroupNotifier notifier = new GameGroupNotifier(this);
    /**
     * Maps each group id to its ordered handler chain; filled lazily by handle and emptied by
     * clear.
     */
    private final Map<String, List<BaseGroupHandler>> groups = new HashMap<>();

    public GameGroupHandler(GameGroupContext gameContext) {
        this.gameContext = gameContext;
    }

    public GameGroupContext getGameContext() {
        return gameContext;
    }

    @Override
    public String getType() {
        return "hg.gameGroup";
    }

    @Override
    public CocosProxyType getEvent() {
        // Supplies no CocosProxyType events, only the type strings.
        return null;
    }

    @Override
    public String getTypeCallback() {
        return "hg.gameGroup.callback";
    }

    @Override
    public CocosProxyType getEventCallback() {
        return null;
    }

    @Override
    public <E> void callApp(E reqJson, IComGameCallAppCallBack callback) {
        YYTaskExecutor.execute(new GroupRequestParseTask(this, reqJson, callback));
    }

    boolean handle(GroupRequestHandler request) {
        // The first request for a group id creates and stores its chain; later requests reuse it.
        List<BaseGroupHandler> handlers = groups.get(request.getGroupId());
        if (handlers == null) {
            handlers = createHandlers(request.getGroupId());
            groups.put(request.getGroupId(), handlers);
        }
        for (BaseGroupHandler handler : handlers) {
            // Order matters: the first handler returning true stops the search, and false is
            // returned when none does.
            if (handler.handle(request)) {
                return true;
            }
        }
        return false;
    }

    private List<BaseGroupHandler> createHandlers(String groupId) {
        IChannelCenterService service = ServiceManagerProxy.getService(IChannelCenterService.class);
        // The channel is looked up only when a channel service exists and the id is non-empty;
        // otherwise handlers are initialised with a null channel.
        IChannel channel = service != null && !groupId.isEmpty() ? service.getChannel(groupId) : null;
        // With context group id g1, requests for g1 get GlobalMsgHandler and any other id gets
        // GroupMsgHandler.
        boolean world = groupId.equals(gameContext.getGroupId());
        List<BaseGroupHandler> handlers = Arrays.asList(new ChannelGroupHandler(), new GameGroupChannelHandler(),
                new GroupUrlEncodeHandler(), world ? new GlobalMsgHandler() : new GroupMsgHandler());
        for (BaseGroupHandler handler : handlers) {
            handler.init(groupId, channel, notifier);
        }
        MLog.info(TAG, "create handlers of group:%s, world:%s, channel:%s", groupId, world, channel != null);
        return handlers;
    }

    public void clear() {
        for (List<BaseGroupHandler> handlers : groups.values()) {
            for (BaseGroupHandler handler : handlers) {
                // Each handler is cleared before the map is emptied.
                handler.clear();
            }
        }
        groups.clear();
    }
}
