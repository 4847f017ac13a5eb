// Stand-in for the host app's com.yy.hiyo.game.source.IGameSourceDialoger (skeleton: members still to write).
package com.yy.hiyo.game.source;

public interface IGameSourceDialoger {
}
