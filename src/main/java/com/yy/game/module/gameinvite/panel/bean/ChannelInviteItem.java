/*
 * Wraps a ChannelInfo with invite state and gives the order used for the channel page.
 */
package com.yy.game.module.gameinvite.panel.bean;

/** 可以分享游戏的频道; 正在玩组队游戏的频道排在前面 */
public class ChannelInviteItem extends InviteItem2 implements Comparable<ChannelInviteItem> {
    public static final int PLUGIN_TYPE_TEAM_GAME = 1;
    public final ChannelInfo channel;

    public ChannelInviteItem(ChannelInfo channel) {
        this.channel = channel;
    }

    /**
     * True for a channel with no plugin info, no plugin type, or plugin type 1; false when channel
     * is null.
     */
    public boolean canInvite() {
        return channel != null && (channel.pluginInfo == null || channel.pluginInfo.type == null
            || channel.pluginInfo.type == PLUGIN_TYPE_TEAM_GAME);
    }

    @Override
    public int compareTo(ChannelInviteItem other) {
        // Invitable channels sort first, then by name, with String.valueOf turning a null name
        // into "null". Example: an invitable "b" comes before a non-invitable "a".
        int byPlugin = Boolean.compare(!canInvite(), !other.canInvite());
        if (byPlugin != 0 || channel == null || other.channel == null) {
            return byPlugin;
        }
        return String.valueOf(channel.name).compareTo(String.valueOf(other.channel.name));
    }
}
