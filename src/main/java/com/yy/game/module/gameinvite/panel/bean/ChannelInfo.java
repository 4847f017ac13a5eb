package com.yy.game.module.gameinvite.panel.bean;

import com.yy.hiyo.channel.base.bean.MyJoinChannelItem;

import biz.PluginInfo;

/** A channel the user joined, with its owner's avatar and its current plugin, for the share panel. */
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
