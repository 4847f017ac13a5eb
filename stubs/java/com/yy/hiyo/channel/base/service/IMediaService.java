// Stand-in for the host app's channel media (voice) service (com.yy.hiyo.channel.base.service.IMediaService).
package com.yy.hiyo.channel.base.service;

public interface IMediaService {
    /** Decides whether the channel may start its voice media; a game group chat joins without voice. */
    interface IMediaIntercepter {
        boolean interceptMedia(String channelId);
    }

    void setMediaIntercepter(IMediaIntercepter intercepter);
}
