/*
 * Creates the top bar view of a 2v2 game room and forwards later state changes to it. createTopBar
 * or createDefaultTopBar must run first, since they set currentBar, which every update and setter
 * then acts on. For room template 1, one bar per screen direction is kept in the inherited
 * barCache and reused. The dispatch methods pass show, hide and countdown events on to the
 * TopBarHost when one is set.
 */
package com.yy.game.module.gameroom.topbar;

import android.view.View;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * Creates and updates the top bar of a 2v2 game room.
 */
public class TopBar2v2Controller extends BaseTopBarController<TopBar2v2ViewBase> {

    public TopBar2v2Controller(TopBarHost host, Environment env) {
        super(host, env);
    }

    @Override
    public View createTopBar(GameInfo template) {
        // A null template returns a plain SimpleTopBarView that is neither cached nor stored as
        // currentBar, so later updates keep targeting any earlier bar.
        if (template == null) {
            MLog.warn("TopBar2v2Controller", "create top bar with template is null", new Object[]{});
            return new SimpleTopBarView(this).createView(mContext);
        }
        this.gameInfo = template;
        MLog.info("TopBar2v2Controller", "create top bar with mCurrentType type: %s, mCurrentTemplate: %s", template.toString(), gameInfo.toString());
        TopBar2v2ViewBase topBar = null;
        // Both screen directions build a TopBar2v2View, so the direction only selects which cached
        // instance template 1 reuses; other templates get a new bar on each call.
        if (gameInfo.getRoomTemplate() == 1) {
            topBar = barCache.get(gameInfo.getScreenDire());
            if (topBar == null) {
                if (gameInfo.getScreenDire() == 1) {
                    topBar = new TopBar2v2View(this);
                } else {
                    topBar = new TopBar2v2View(this);
                }
                barCache.put(gameInfo.getScreenDire(), topBar);
            }
        } else {
            topBar = new TopBar2v2View(this);
        }
        View view = topBar.createView(mContext);
        currentBar = topBar;
        return view;
    }

    @Override
    public View createDefaultTopBar() {
        currentBar = new StandardTopBarView(this);
        return currentBar != null ? currentBar.createView(mContext) : null;
    }

    @Override
    public void dispatchShow() {
        if (host != null) {
            host.onShow();
        }
    }

    @Override
    public void dispatchHide() {
        if (host != null) {
            host.onHide();
        }
    }

    @Override
    public void dispatchCountdown(long millisInFuture) {
        if (host != null) {
            host.onCountdown(millisInFuture);
        }
    }

    /**
     * Unlike the setters below, these update methods do not check currentBar, so they need a prior
     * createTopBar or createDefaultTopBar call.
     */
    public void updateOwnerInfo(UserInfoKS info) {
        currentBar.updateOwnerInfo(info);
    }

    public void updateMemberInfo(UserInfoKS info) {
        currentBar.updateMemberInfo(info);
    }

    public void updateVisitorInfo(UserInfoKS info) {
        currentBar.updateVisitorInfo(info);
    }

    public void updateAudienceInfo(UserInfoKS info) {
        currentBar.updateAudienceInfo(info);
    }

    /**
     * Each setter is skipped while no bar has been created yet.
     */
    public void setMuteEnabled(boolean enabled) {
        if (currentBar != null) {
            currentBar.setMuteEnabled(enabled);
        }
    }

    public void setVoiceEnabled(boolean enabled) {
        if (currentBar != null) {
            currentBar.setVoiceEnabled(enabled);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        if (currentBar != null) {
            currentBar.setCameraEnabled(enabled);
        }
    }

    public void setRoomLocked(boolean locked) {
        if (currentBar != null) {
            currentBar.setRoomLocked(locked);
        }
    }

    public void setSpeakerEnabled(boolean enabled) {
        if (currentBar != null) {
            currentBar.setSpeakerEnabled(enabled);
        }
    }
}
