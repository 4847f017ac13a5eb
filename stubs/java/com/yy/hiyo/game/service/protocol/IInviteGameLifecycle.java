// Stand-in for the host app's listener of game invites' lifecycle (com.yy.hiyo.game.service.protocol.IInviteGameLifecycle).
package com.yy.hiyo.game.service.protocol;

public interface IInviteGameLifecycle {
}
