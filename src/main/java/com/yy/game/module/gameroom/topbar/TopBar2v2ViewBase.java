/*
 * Extends the base top bar to four seats and adds setters that fill seats 2 and 3. Like the base
 * setters, these do nothing before createView has built the bar.
 */
package com.yy.game.module.gameroom.topbar;

import com.yy.appbase.kvo.UserInfoKS;

/**
 * 2v2 顶栏: 自己、队友和两个对手四个座位
 */
public abstract class TopBar2v2ViewBase extends TopBarViewBase {
    public TopBar2v2ViewBase(TopBarCallback callback) {
        super(callback);
    }

    /**
     * Read by createView when the bar is first built.
     */
    @Override
    protected int seatCount() {
        return 4;
    }

    /**
     * Fills seat 2 with the given user.
     */
    public void updateVisitorInfo(UserInfoKS info) {
        if (bar != null) {
            bar.setSeatUser(2, info);
        }
    }

    public void updateAudienceInfo(UserInfoKS info) {
        if (bar != null) {
            bar.setSeatUser(3, info);
        }
    }
}
