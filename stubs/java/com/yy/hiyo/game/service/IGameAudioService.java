// Stand-in for the host app's game sound service interface (com.yy.hiyo.game.service.IGameAudioService).
package com.yy.hiyo.game.service;

public interface IGameAudioService {
    void play(String name);

    void stopAudio(String name);
}
