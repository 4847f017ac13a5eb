/*
 * Copies the id, name, owner uid and avatar from a joined-channel item. gender and pluginInfo are
 * not filled here and stay 0 and null until set.
 */
package com.yy.game.module.gameinvite.panel.bean;

import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;

import biz.PluginInfo;

/** 用户加入的一个频道, 带频道主头像和当前玩法, 给分享面板用 */
public class ChannelInfo {
    public String cid;
    public String name;
    public long ownerUid;
    public String avatar;
    public int gender;
    public PluginInfo pluginInfo;

    public ChannelInfo(MyJoinChannelItem item) {
        cid = item.cid;
        name = item.name;
        ownerUid = item.ownerUid;
        avatar = item.channelAvatar;
    }
}
