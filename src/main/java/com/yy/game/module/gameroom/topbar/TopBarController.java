/*
 * Builds the game-room top bar view according to the game's room template and screen direction,
 * and remembers the last built bar as currentBar. Update calls from the room go to that bar. Bars
 * for room template 1 are kept in barCache keyed by screen direction, while other templates get a
 * new simple bar. Events raised by the bar return through the dispatch methods to the host.
 */
package com.yy.game.module.gameroom.topbar;

import android.view.View;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.bean.GameInfo;

/**
 * Creates and updates the top bar of a game room.
 */
public class TopBarController extends BaseTopBarController<TopBarViewBase> implements TopBarCallback {

    /**
     * Kept here so the dispatch methods below can forward bar events to the host.
     */
    public TopBarController(TopBarHost host, Environment env) {
        super(host, env);
        this.host = host;
    }

    @Override
    public View createTopBar(GameInfo template) {
        // A null template yields a simple bar but leaves currentBar and gameInfo untouched, so
        // later updates still reach any bar built before.
        if (template == null) {
            MLog.warn("TopBarController", "create top bar with template is null", new Object[]{});
            return new SimpleTopBarView(this).createView(mContext);
        }
        this.gameInfo = template;
        MLog.info("TopBarController", "create top bar with mCurrentType type: %s, mCurrentTemplate: %s",
            template.toString(), gameInfo.toString());
        TopBarViewBase topBar = null;
        // Template 1 reuses one bar object per screen direction; for example, a second call with
        // direction 2 builds a new view from the cached LandscapeTopBarView instead of a new bar.
        if (gameInfo.getRoomTemplate() == 1) {
            topBar = barCache.get(gameInfo.getScreenDire());
            if (topBar == null) {
                if (gameInfo.getScreenDire() == 1) {
                    topBar = new PortraitTopBarView(this);
                } else if (gameInfo.getScreenDire() == 2) {
                    topBar = new LandscapeTopBarView(this);
                }
                barCache.put(gameInfo.getScreenDire(), topBar);
            }
        } else {
            // Any other template builds a new SimpleTopBarView on each call and does not cache it.
            topBar = new SimpleTopBarView(this);
        }
        View view = topBar.createView(mContext);
        // Set after the view is built, so updates target the bar whose view was last returned.
        currentBar = topBar;
        return view;
    }

    @Override
    public View createDefaultTopBar() {
        // Replaces currentBar whatever was built before, without touching the cache.
        currentBar = new SimpleTopBarView(this);
        return currentBar.createView(mContext);
    }

    /**
     * This and the other update methods do nothing until a create method has set currentBar.
     */
    public void updateOwnerInfo(UserInfoKS info) {
        if (currentBar != null) {
            currentBar.updateOwnerInfo(info);
        }

    }

    public void updateMemberInfo(UserInfoKS info) {
        if (currentBar != null) {
            currentBar.updateMemberInfo(info);
        }
    }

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

    public void hideBackButton() {
        if (currentBar != null) {
            currentBar.hideBackButton();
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

    /**
     * Passes the countdown length in milliseconds together with whether it should show.
     */
    public void setCountdownVisible(long millisInFuture, boolean visible) {
        if (currentBar != null) {
            currentBar.setCountdownVisible(millisInFuture, visible);
        }

    }

    public void setOwnerName(String name) {
        if (currentBar != null) {
            currentBar.setOwnerName(name);
        }
    }

    public void setMemberName(String name) {
        if (currentBar != null) {
            currentBar.setMemberName(name);
        }
    }

    /**
     * Called by the bar; silently dropped when there is no host.
     */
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
     * The "my" side maps to the owner slot and the "other" side to the member slot.
     */
    public void setMyInfo(UserInfoKS info) {
        updateOwnerInfo(info);
    }

    public void setOtherInfo(UserInfoKS info) {
        updateMemberInfo(info);
    }

    /**
     * Slot 0 is the local user and slot 1 the other user, the same indexes that setMySpeaking and
     * setOtherSpeaking use.
     */
    public void setMyHeadFrame(String url) {
        if (currentBar != null) {
            currentBar.setHeadFrame(0, url);
        }
    }

    public void setOtherHeadFrame(String url) {
        if (currentBar != null) {
            currentBar.setHeadFrame(1, url);
        }
    }

    /**
     * Addresses the user by uid rather than by slot index.
     */
    public void updateMicStatus(long uid, boolean open) {
        if (currentBar != null) {
            currentBar.setMicOpen(uid, open);
        }
    }

    /**
     * Sends the same boolean to setMuteEnabled without inverting it.
     */
    public void setMyMicOpen(boolean open) {
        setMuteEnabled(open);
    }

    public void setMySpeaking(boolean speaking) {
        if (currentBar != null) {
            currentBar.setSpeaking(0, speaking);
        }
    }

    public void setOtherSpeaking(boolean speaking) {
        if (currentBar != null) {
            currentBar.setSpeaking(1, speaking);
        }
    }
}
