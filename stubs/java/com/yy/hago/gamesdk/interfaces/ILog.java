// Stand-in for the game SDK's logger contract, provided by the host (com.yy.hago.gamesdk.interfaces.ILog).
package com.yy.hago.gamesdk.interfaces;

public interface ILog {
    void v(String tag, String log);

    void d(String tag, String log);

    void i(String tag, String log);

    void e(String tag, String log);
}
