// Stand-in for the host app's com.yy.hago.gamesdk.remotedebug.RemoteGameDebugService (skeleton: members still to write).
package com.yy.hago.gamesdk.remotedebug;

public class RemoteGameDebugService {
}
