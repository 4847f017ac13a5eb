// Stand-in for the host app's com.yy.hiyo.game.service.callback.OnPkGameInfoChangedListener (skeleton: members still to write).
package com.yy.hiyo.game.service.callback;

public class OnPkGameInfoChangedListener {
}
