package com.yy.game.module.gameroom.topbar;

import android.content.Context;
import android.view.View;

import com.yy.appbase.kvo.UserInfoKS;

/**
 * 顶栏视图: 持有一个 {@link GameRoomTopBar}, 座位 0 是自己, 1 是对手/队友, 2、3 是 2v2 的对手
 */
public abstract class TopBarViewBase {
    protected final TopBarCallback callback;
    protected GameRoomTopBar bar;

    public TopBarViewBase(TopBarCallback callback) {
        this.callback = callback;
    }

    protected int seatCount() {
        return 2;
    }

    protected boolean micVisible() {
        return true;
    }

    public View createView(Context context) {
        if (bar == null) {
            bar = new GameRoomTopBar(context);
            bar.setCallback(callback);
            bar.setSeatCount(seatCount());
            bar.setMicButtonVisible(micVisible());
        }
        if (bar.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) bar.getParent()).removeView(bar);
        }
        return bar;
    }

    public void updateOwnerInfo(UserInfoKS info) {
        if (bar != null) {
            bar.setSeatUser(0, info);
        }
    }

    public void updateMemberInfo(UserInfoKS info) {
        if (bar != null) {
            bar.setSeatUser(1, info);
        }
    }

    public void setOwnerName(String name) {
        if (bar != null) {
            bar.setSeatName(0, name);
        }
    }

    public void setMemberName(String name) {
        if (bar != null) {
            bar.setSeatName(1, name);
        }
    }

    public void setMuteEnabled(boolean enabled) {
        setSeatMic(0, enabled);
    }

    public void setVoiceEnabled(boolean enabled) {
        setSeatMic(1, enabled);
    }

    public void hideBackButton() {
        if (bar != null) {
            bar.setExitButtonVisible(false);
        }
    }

    public void setCameraEnabled(boolean enabled) {
        setSeatMic(2, enabled);
    }

    public void setRoomLocked(boolean locked) {
        setSeatMic(3, locked);
    }

    public void setSpeakerEnabled(boolean enabled) {
        setSpeaking(0, enabled);
    }

    public void setCountdownVisible(long millisInFuture, boolean visible) {
        if (bar != null) {
            bar.setCountdown(millisInFuture, visible);
        }
    }

    public void setHeadFrame(int seat, String url) {
        if (bar != null) {
            bar.setSeatHeadFrame(seat, url);
        }
    }

    public void setMicOpen(long uid, boolean open) {
        if (bar != null) {
            setSeatMic(bar.indexOf(uid), open);
        }
    }

    public void setSpeaking(int seat, boolean speaking) {
        if (bar != null) {
            bar.setSeatSpeaking(seat, speaking);
        }
    }

    private void setSeatMic(int seat, boolean open) {
        if (bar != null && seat >= 0) {
            bar.setSeatMic(seat, open);
        }
    }
}
