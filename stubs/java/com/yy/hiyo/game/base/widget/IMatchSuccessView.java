// Stand-in for the host app's "match found" panel of the team windows (com.yy.hiyo.game.base.widget.IMatchSuccessView): lists the matched members.
package com.yy.hiyo.game.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.kvo.UserInfoKS;

import java.util.List;

public class IMatchSuccessView extends LinearLayout {
    public IMatchSuccessView(Context context) {
        this(context, null);
    }

    public IMatchSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IMatchSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setData(List<UserInfoKS> users) {
        removeAllViews();
        if (users == null) {
            return;
        }
        for (UserInfoKS user : users) {
            TextView nick = new TextView(getContext());
            nick.setText(user != null ? user.getNick() : "");
            addView(nick);
        }
    }
}
