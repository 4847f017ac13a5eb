/*
 * A holder class that cannot be instantiated; it carries the invite-panel callback, which also
 * works as a Kotlin Boolean-to-Unit function.
 */
package com.yy.game.gamemodule.simplegame.samescreen;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 同屏游戏退出时的邀请好友面板的回调
 */
public final class DefaultFriendsOpenInviteView {

    private DefaultFriendsOpenInviteView() {
    }

    /**
     * 也可作为退出弹窗的结果回调: 选择退出即离开游戏(onGoLivePage), 否则关闭面板(onClose)
     */
    public interface InviteCallback extends Function1<Boolean, Unit> {
        void onInvite(List<User> users);

        void onClose();

        void onGoLivePage();

        @Override
        default Unit invoke(Boolean exit) {
            // Boolean.TRUE.equals treats null like false, so a null result closes the panel
            // instead of leaving the game.
            if (Boolean.TRUE.equals(exit)) {
                onGoLivePage();
            } else {
                onClose();
            }
            return Unit.INSTANCE;
        }
    }
}
