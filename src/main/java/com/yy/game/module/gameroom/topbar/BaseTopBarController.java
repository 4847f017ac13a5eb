/*
 * Forwards top bar events to a host and pushes room state into the current top bar view. The bar
 * reports show, hide, countdown, exit, mic and avatar taps through the TopBarCallback methods.
 * Each of those becomes the matching TopBarHost call, or is dropped when no host is set. Going the
 * other way, the setters write user info, head frames, mic and speaking state into currentBar.
 * "My" values go to seat 0 and "other" values go to seat 1. Until currentBar is assigned, every
 * setter does nothing.
 */
package com.yy.game.module.gameroom.topbar;

import android.view.View;

import com.yy.appbase.core.DefaultController;
import com.yy.appbase.kvo.UserInfoKS;
import com.yy.framework.core.Environment;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.HashMap;

/**
 * 游戏房间顶栏控制器: 按房间模板创建顶栏视图, 把视图事件交给 {@link TopBarHost}
 */
public abstract class BaseTopBarController<T extends TopBarViewBase> extends DefaultController implements TopBarCallback {
    /**
     * May be null; each dispatch method then drops the event.
     */
    protected TopBarHost host;
    protected GameInfo gameInfo;
    protected final HashMap<Integer, T> barCache = new HashMap<>();
    /**
     * Target of every setter below; null means the calls are ignored.
     */
    protected T currentBar;

    public BaseTopBarController(TopBarHost host, Environment env) {
        super(env);
        this.host = host;
    }

    /**
     * Subclasses build the bar view for the given game's template.
     */
    public abstract View createTopBar(GameInfo template);

    public abstract View createDefaultTopBar();

    /**
     * The dispatch methods are the bar-to-host direction; each is a null-checked pass-through to
     * one TopBarHost method.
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

    @Override
    public void dispatchExit() {
        if (host != null) {
            host.onExitClick();
        }
    }

    @Override
    public void dispatchMic() {
        if (host != null) {
            host.onMicClick();
        }
    }

    @Override
    public void dispatchAvatar(long uid) {
        if (host != null) {
            host.onAvatarClick(uid);
        }
    }

    /**
     * Fills seat 0 with the user's avatar and nickname.
     */
    public void setMyInfo(UserInfoKS info) {
        if (currentBar != null) {
            currentBar.updateOwnerInfo(info);
        }
    }

    public void setOtherInfo(UserInfoKS info) {
        if (currentBar != null) {
            currentBar.updateMemberInfo(info);
        }
    }

    /**
     * Seat index 0 for the local user; setOtherHeadFrame uses 1.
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
     * Goes through setMuteEnabled, which sets seat 0's mic state and so also relabels the bar's
     * mic button.
     */
    public void setMyMicOpen(boolean open) {
        if (currentBar != null) {
            currentBar.setMuteEnabled(open);
        }
    }

    /**
     * Finds the seat by uid; a uid that matches no seat changes nothing.
     */
    public void updateMicStatus(long uid, boolean open) {
        if (currentBar != null) {
            currentBar.setMicOpen(uid, open);
        }
    }

    /**
     * Seat 0 avatar is scaled up while speaking; setOtherSpeaking does the same for seat 1.
     */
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
