/*
 * Full-screen streak result: an 80dp avatar, a title, a centered row of recommended game icons,
 * and share and OK texts. The controller fills it through bindUserInfo and either showWinStreak or
 * showRecommendGames, which both set the count field. Share sends the current nick and count to
 * StreakWinShareHelper and to the api, and OK calls onContinueClick.
 */
package com.yy.game.module.streakwin.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.appbase.data.UserInfoBean;
import com.yy.base.imageloader.ImageLoader;
import com.yy.base.imageloader.view.RecycleImageView;
import com.yy.base.logger.MLog;
import com.yy.base.memoryrecycle.views.YYLinearLayout;
import com.yy.base.memoryrecycle.views.YYTextView;
import com.yy.base.utils.FP;
import com.yy.base.utils.ResolutionUtils;
import com.yy.base.utils.ResourceUtils;
import com.yy.framework.core.ui.DefaultWindow;
import com.yy.game.R;
import com.yy.game.module.streakwin.StreakWinApi;
import com.yy.game.module.streakwin.StreakWinShareHelper;
import com.yy.hiyo.game.base.bean.GameInfo;

import java.util.List;

import ikxd.gameresult.PKWinStreakPush;

/**
 * 连胜窗口: 自己的头像、连胜/胜场数、推荐游戏, 分享和继续
 */
public class StreakWinWindow extends DefaultWindow {
    private final StreakWinShareHelper shareHelper;
    private final StreakWinApi api;
    private final RecycleImageView avatarView;
    private final TextView titleView;
    private final LinearLayout gamesLayout;
    /**
     * Empty until bindUserInfo runs, so a share before that sends an empty nick.
     */
    private String nick = "";
    /**
     * Holds the last value set by showWinStreak or showWinCount, and share uses whichever ran
     * last; it is 0 if neither has run.
     */
    private int count;

    public StreakWinWindow(Context context, StreakWinShareHelper shareHelper, StreakWinApi api) {
        super(context, api, WindowLayerType.USE_ALL_LAYER, "StreakWin");
        this.shareHelper = shareHelper;
        this.api = api;
        LinearLayout root = new YYLinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int size = ResolutionUtils.dip2Px(80);
        avatarView = new RecycleImageView(context);
        root.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        titleView = new YYTextView(context);
        titleView.setTextSize(22);
        root.addView(titleView);
        gamesLayout = new YYLinearLayout(context);
        gamesLayout.setGravity(Gravity.CENTER);
        root.addView(gamesLayout);
        TextView share = new YYTextView(context);
        share.setText(ResourceUtils.getString(R.string.share_default_title));
        share.setOnClickListener(v -> share());
        root.addView(share);
        TextView next = new YYTextView(context);
        next.setText(ResourceUtils.getString(R.string.ok));
        next.setOnClickListener(v -> api.onContinueClick());
        root.addView(next);
        getBaseLayer().addView(root, new ViewGroup.LayoutParams(-1, -1));
    }

    public void bindUserInfo(UserInfoBean info) {
        nick = info.getNick();
        ImageLoader.loadImage(avatarView, info.getAvatar());
    }

    public void showWinStreak(PKWinStreakPush push) {
        // The count is one more than the pushed win_streak_count taken through FP.orInt, e.g. 4
        // from the push gives a title ending " x5".
        count = FP.orInt(push.win_streak_count) + 1;
        titleView.setText(ResourceUtils.getString(R.string.winning_streak) + " x" + count);
    }

    public void showWinCount(int winCount) {
        count = winCount;
        titleView.setText(String.valueOf(winCount));
    }

    /**
     * Sets the title and count to winCount, then rebuilds the icon row from scratch. Null entries
     * are skipped, and each icon is 56dp square, in list order.
     */
    public void showRecommendGames(int winCount, List<GameInfo> games) {
        showWinCount(winCount);
        gamesLayout.removeAllViews();
        int size = ResolutionUtils.dip2Px(56);
        for (GameInfo game : games) {
            if (game == null) {
                continue;
            }
            RecycleImageView icon = new RecycleImageView(getContext());
            ImageLoader.loadImage(icon, game.getIconUrl());
            gamesLayout.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void share() {
        MLog.info("StreakWinWindow", "share streak win count:%d", count);
        // Shares through the helper with false, then tells the api with isNewUser false and target
        // 0. Both calls use the same count.
        shareHelper.shareSystem(nick, count, false);
        api.shareStreakWin(count, false, 0);
    }
}
