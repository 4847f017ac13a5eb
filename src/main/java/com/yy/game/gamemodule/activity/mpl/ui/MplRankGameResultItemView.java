/*
 * A row view built in code for an MPL ranked result: a fixed-width rank column, a 40dp round
 * avatar, a nickname that takes the remaining width, and the score on the right. bindDefault fills
 * placeholders; bind fills in a GameResultItem and formats the score by game mode.
 */
package com.yy.game.gamemodule.activity.mpl.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.yy.appbase.ui.widget.image.CircleImageView;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.ResolutionUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.activity.mpl.GameResultItem;

/**
 * MPL 排位赛结果页的一行: 名次、头像、昵称、成绩
 */
public class MplRankGameResultItemView extends YYLinearLayout {
    private final YYTextView rankView;
    private final CircleImageView avatarView;
    private final YYTextView nickView;
    private final YYTextView scoreView;

    public MplRankGameResultItemView(Context context) {
        this(context, null);
    }

    public MplRankGameResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // One 12dp value serves as the row padding and as the avatar's left and right margins.
        int padding = ResolutionUtils.dip2Px(12f);
        setPadding(padding, padding, padding, padding);
        rankView = text(context, 18f);
        avatarView = new CircleImageView(context);
        nickView = text(context, 15f);
        scoreView = text(context, 18f);
        int size = ResolutionUtils.dip2Px(40f);
        LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams(size, size);
        avatarParams.leftMargin = padding;
        avatarParams.rightMargin = padding;
        // -2 is WRAP_CONTENT. The fixed 36dp width keeps avatars aligned across rows whatever the
        // rank's digit count.
        addView(rankView, new LinearLayout.LayoutParams(ResolutionUtils.dip2Px(36f), -2));
        addView(avatarView, avatarParams);
        // Width 0 with weight 1 lets the nickname absorb the leftover space, pushing the score to
        // the right edge.
        addView(nickView, new LinearLayout.LayoutParams(0, -2, 1f));
        addView(scoreView, new LinearLayout.LayoutParams(-2, -2));
    }

    private static YYTextView text(Context context, float size) {
        YYTextView view = new YYTextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(size);
        // Single line, so long nicknames or scores cannot grow the row's height.
        view.setSingleLine(true);
        return view;
    }

    /**
     * 结果回来之前的占位
     */
    public void bindDefault() {
        rankView.setText("-");
        avatarView.setImageResource(R.drawable.icon_avatar_default_male);
        nickView.setText("");
        scoreView.setText("-");
    }

    /**
     * @param gameMode 1 PK 赛(成绩为胜场), 3 单机赛(成绩为分数)
     */
    public void bind(GameResultItem item, int gameMode) {
        // A null item renders the same placeholders as bindDefault.
        if (item == null) {
            bindDefault();
            return;
        }
        rankView.setText(String.valueOf(item.getRank()));
        ImageLoader.loadImage(avatarView, item.getAvatar(), R.drawable.icon_avatar_default_male);
        nickView.setText(item.getNick());
        // Mode 1 appends " W", so a score of 5 shows as "5 W". Any other mode, not only 3, shows
        // the bare number, e.g. "1200".
        scoreView.setText(gameMode == 1 ? item.getScore() + " W" : String.valueOf(item.getScore()));
    }
}
