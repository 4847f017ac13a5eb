// Stand-in for the game SDK's task executor contract, provided by the host (com.yy.hago.gamesdk.interfaces.IExecutor).
package com.yy.hago.gamesdk.interfaces;

public interface IExecutor {
    void execute(Runnable task);

    void postToMainThread(Runnable task);
}
