package com.yy.game.module.gameroom.topbar;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;

/**
 * 游戏房间顶栏: 退出、座位(头像、名字、麦克风状态)、开麦按钮和倒计时
 */
public class GameRoomTopBar extends YYLinearLayout {
    private final LinearLayout seatsLayout;
    private final TextView micButton;
    private final TextView exitButton;
    private final TextView countdownText;
    private final long[] seatUids = new long[4];
    private TopBarCallback callback;
    private CountDownTimer timer;

    public GameRoomTopBar(Context context) {
        this(context, null);
    }

    public GameRoomTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = ResolutionUtils.dip2Px(8);
        setPadding(pad, pad, pad, pad);
        exitButton = button(context, "×");
        exitButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.dispatchExit();
            }
        });
        seatsLayout = new YYLinearLayout(context);
        seatsLayout.setGravity(Gravity.CENTER);
        addView(seatsLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        countdownText = button(context, "");
        countdownText.setVisibility(GONE);
        micButton = button(context, "MIC");
        micButton.setOnClickListener(v -> {
            if (callback != null) {
                callback.dispatchMic();
            }
        });
    }

    private TextView button(Context context, String text) {
        TextView tv = new YYTextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        int pad = ResolutionUtils.dip2Px(6);
        tv.setPadding(pad, pad, pad, pad);
        addView(tv);
        return tv;
    }

    public void setCallback(TopBarCallback callback) {
        this.callback = callback;
    }

    public void setSeatCount(int count) {
        seatsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            LinearLayout seat = new YYLinearLayout(getContext());
            seat.setOrientation(VERTICAL);
            seat.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ResolutionUtils.dip2Px(36);
            RecycleImageView avatar = new RecycleImageView(getContext());
            seat.addView(avatar, new LayoutParams(size, size));
            RecycleImageView frame = new RecycleImageView(getContext());
            frame.setVisibility(GONE);
            seat.addView(frame, new LayoutParams(size, size));
            TextView name = new YYTextView(getContext());
            name.setSingleLine(true);
            seat.addView(name);
            seat.setOnClickListener(v -> {
                if (callback != null && seatUids[index] != 0) {
                    callback.dispatchAvatar(seatUids[index]);
                }
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            seatsLayout.addView(seat, lp);
        }
    }

    private LinearLayout seat(int index) {
        return index < seatsLayout.getChildCount() ? (LinearLayout) seatsLayout.getChildAt(index) : null;
    }

    public void setSeatUser(int index, UserInfoKS info) {
        LinearLayout seat = seat(index);
        if (seat == null || info == null) {
            return;
        }
        seatUids[index] = info.getUid();
        ImageLoader.loadImage((RecycleImageView) seat.getChildAt(0), info.getAvatar());
        ((TextView) seat.getChildAt(2)).setText(info.getNick());
    }

    public void setSeatName(int index, String name) {
        LinearLayout seat = seat(index);
        if (seat != null) {
            ((TextView) seat.getChildAt(2)).setText(name);
        }
    }

    public void setSeatHeadFrame(int index, String url) {
        LinearLayout seat = seat(index);
        if (seat != null) {
            RecycleImageView frame = (RecycleImageView) seat.getChildAt(1);
            frame.setVisibility(url == null || url.isEmpty() ? GONE : VISIBLE);
            ImageLoader.loadImage(frame, url);
        }
    }

    public int indexOf(long uid) {
        for (int i = 0; i < seatsLayout.getChildCount(); i++) {
            if (seatUids[i] == uid) {
                return i;
            }
        }
        return -1;
    }

    public void setSeatMic(int index, boolean open) {
        LinearLayout seat = seat(index);
        if (seat != null) {
            seat.getChildAt(0).setAlpha(open ? 1f : 0.6f);
        }
        if (index == 0) {
            micButton.setText(open ? "MIC ON" : "MIC");
        }
    }

    public void setSeatSpeaking(int index, boolean speaking) {
        LinearLayout seat = seat(index);
        if (seat != null) {
            seat.getChildAt(0).setScaleX(speaking ? 1.1f : 1f);
            seat.getChildAt(0).setScaleY(speaking ? 1.1f : 1f);
        }
    }

    public void setMicButtonVisible(boolean visible) {
        micButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setExitButtonVisible(boolean visible) {
        exitButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCountdown(long millisInFuture, boolean visible) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        countdownText.setVisibility(visible ? VISIBLE : GONE);
        if (!visible || millisInFuture <= 0) {
            return;
        }
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long left) {
                countdownText.setText(String.valueOf(left / 1000));
            }

            @Override
            public void onFinish() {
                countdownText.setText("0");
                if (callback != null) {
                    callback.dispatchCountdown(0);
                }
            }
        }.start();
        if (callback != null) {
            callback.dispatchCountdown(millisInFuture);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.dispatchShow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (callback != null) {
            callback.dispatchHide();
        }
    }
}
