/*
 * Invite list built from InviteItem entries. Friend items become rows that invite that friend,
 * entrance items become rows for onHagoClick or a share platform, and other item kinds are
 * skipped. Every row sends its click to the single IInviteCallback. The enabled flag is stored, so
 * rows rebuilt later take the last value.
 */
package com.yy.game.gamemodule.teamgame.teammatch.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.base.utils.ResolutionUtils;
import com.yy.hiyo.game.base.teamgame.IInviteCallback;
import com.yy.hiyo.game.base.teamgame.InviteEntrance;
import com.yy.hiyo.game.base.teamgame.InviteEntranceItem;
import com.yy.hiyo.game.base.teamgame.InviteFriendData;
import com.yy.hiyo.game.base.teamgame.InviteFriendItem;
import com.yy.hiyo.game.base.teamgame.InviteItem;

import java.util.List;

/** 可邀请的在线好友, 后面是邀请入口(更多好友、分享平台) */
public class InviteListView extends LinearLayout {
    /**
     * Indexed by entrance type; slot 0 is never read, because only types 1 to 5 use the table.
     */
    private static final String[] PLATFORMS = {"", "Facebook", "Line", "WhatsApp", "Messenger", "VK"};

    private IInviteCallback callback;
    /**
     * Starts enabled; setInviteItems reapplies the stored value to new rows.
     */
    private boolean inviteEnabled = true;

    public InviteListView(Context context) {
        this(context, null);
    }

    public InviteListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setInviteCallback(IInviteCallback callback) {
        this.callback = callback;
    }

    public void setInviteItems(List<InviteItem> items) {
        // Old rows are always removed, so a null list empties the view.
        removeAllViews();
        if (items == null) {
            return;
        }
        for (InviteItem item : items) {
            if (item instanceof InviteFriendItem) {
                final InviteFriendData data = ((InviteFriendItem) item).getData();
                addItem(data.mFriends.getNick(), v -> {
                    if (callback != null) {
                        callback.onInviteClick(data);
                    }
                }).setSelected(data.inviteState != 0);
            } else if (item instanceof InviteEntranceItem) {
                final InviteEntrance entrance = ((InviteEntranceItem) item).getEntrance();
                int type = entrance.getType();
                // Types 1 to 5 take their label from PLATFORMS; type 0 or any other value uses the
                // entrance tips. For example, type 3 shows PLATFORMS[3] and type 9 shows
                // getTips().
                String text = type > 0 && type < PLATFORMS.length ? PLATFORMS[type] : entrance.getTips();
                // A null or empty label falls back to "+".
                addItem(text == null || text.isEmpty() ? "+" : text, v -> {
                    if (callback == null) {
                        return;
                    }
                    // The type is read again at click time. Type 0 calls onHagoClick; any other
                    // value, including values outside PLATFORMS, goes to onSharePlatformClick.
                    if (entrance.getType() == 0) {
                        callback.onHagoClick();
                    } else {
                        callback.onSharePlatformClick(entrance.getType());
                    }
                });
            }
        }
        // New rows start enabled, so the stored flag is applied after the loop.
        setInviteEnabled(inviteEnabled);
    }

    private TextView addItem(String text, View.OnClickListener click) {
        TextView view = new TextView(getContext());
        int padding = ResolutionUtils.dip2Px(6);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        view.setOnClickListener(click);
        addView(view);
        return view;
    }

    public void setInviteVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Applies only to the rows present now; rows built later get it from setInviteItems.
     */
    public void setInviteEnabled(boolean enabled) {
        inviteEnabled = enabled;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }
}
