// Stand-in for the host app's grouped statistics sessions (com.yy.yylite.commonbase.hiido.HiidoGroupReporter): writes to the log only.
package com.yy.yylite.commonbase.hiido;

import android.util.Log;

public class HiidoGroupReporter {
    public static final HiidoGroupReporter INSTANCE = new HiidoGroupReporter();

    public void closeSession(String sessionId) {
        Log.i("HiidoGroupReporter", "session closed " + sessionId);
    }
}
