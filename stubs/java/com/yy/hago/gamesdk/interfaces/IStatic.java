// Stand-in for the game SDK's statistics contract, provided by the host (com.yy.hago.gamesdk.interfaces.IStatic).
package com.yy.hago.gamesdk.interfaces;

import java.util.Map;

public interface IStatic {
    void reportEvent(String uri, long time, String returnCode, Map<String, Object> ext);
}
