// Stand-in for the host app's com.yy.hiyo.game.service.callback.IIMTeamGameListener (skeleton: members still to write).
package com.yy.hiyo.game.service.callback;

public class IIMTeamGameListener {
}
