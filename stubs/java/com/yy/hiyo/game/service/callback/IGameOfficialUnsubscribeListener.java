// Stand-in for the host app's com.yy.hiyo.game.service.callback.IGameOfficialUnsubscribeListener (skeleton: members still to write).
package com.yy.hiyo.game.service.callback;

public class IGameOfficialUnsubscribeListener {
}
