// Stand-in for the host app's message handler contract (what MsgDispatcher delivers to).
package com.yy.framework.core;

import android.os.Message;

public interface IMsgHandler {
    void handleMessage(Message msg);

    Object handleMessageSync(Message msg);
}
