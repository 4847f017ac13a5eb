// Stand-in for the host app's game-to-app call handler (com.yy.appbase.service.cocosproxy.IGameCallAppFunction).
package com.yy.appbase.service.cocosproxy;

import java.util.Vector;

public interface IGameCallAppFunction {
    String call(String context, long seqId, int event, Vector<String> params);
}
