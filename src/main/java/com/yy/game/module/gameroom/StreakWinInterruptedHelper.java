/*
 * Decides whether to tell the user that another player has ended their run of at least five PK
 * wins, and limits how often that notice can appear using two stored notice times. shouldNotify
 * reads the streak that was pushed into GameDataModel and requires a result whose winner list does
 * not contain the current uid. It then runs the interval check, which loads the stored times from
 * SettingFlags the first time it runs. saveNotifyTime records a shown notice by overwriting the
 * older time and saving the pair as "a;b". Until the interval check has loaded the times,
 * saveNotifyTime does nothing.
 */
package com.yy.game.module.gameroom;

import android.text.TextUtils;

import com.yy.appbase.account.AccountUtil;
import com.yy.base.logger.MLog;
import com.yy.base.utils.SettingFlags;
import com.yy.base.utils.StringUtils;
import com.yy.game.bean.GameDataModel;
import com.yy.hiyo.game.base.GameResultBean;

import ikxd.gameresult.PKWinStreakPush;

import java.util.List;

/**
 * 连胜被终止的通知， 需要按消息间隔时间过滤。
 */
public class StreakWinInterruptedHelper {

    /**
     * Holds the two most recent notice times in epoch milliseconds, or null before the first load.
     * The slots are not kept in date order.
     */
    private long[] interruptTimes;

    public boolean shouldNotify(GameResultBean gameResultBean) {
        PKWinStreakPush winStreakPush = GameDataModel.instance.getWinStreakData();
        if (winStreakPush == null) {
            return false;
        }
        // Only streaks of five or more count: a streak count of 4 returns false, and 5 goes on to
        // the next checks.
        if (winStreakPush.win_streak_count < 5) {
            return false;
        }
        if (gameResultBean == null) {
            return false;
        }
        List<String> winners = gameResultBean.getWinners();
        if (winners == null) {
            return false;
        }

        // Winners are uid strings. If the local uid is in the list, the user did not lose, so the
        // streak was not broken by someone else.
        if (winners.contains(String.valueOf(AccountUtil.getUid()))) {
            return false;
        }
        return isNotifyIntervalPassed();
    }

    /**
     * 检查消息通知间隔是否符合条件： 一天内最多1次； 七天内最多两次
     */
    private boolean isNotifyIntervalPassed() {
        if (interruptTimes == null) {
            loadNotifyTimes();
        }
        long current = System.currentTimeMillis();
        long space1 = current - interruptTimes[0];
        long space2 = current - interruptTimes[1];
        // One day is 86,400,000 ms. If either stored notice is younger than that, the check fails.
        if (space1 < 1000 * 60 * 60 * 24L || space2 < 1000 * 60 * 60 * 24L) {// 一天内有消息的情况
            return false;
        }
        // Fails only when both notices fall inside seven days (604,800,000 ms). For example,
        // notices 2 and 3 days old are rejected, while notices 2 and 10 days old pass.
        if (space1 < 1000 * 60 * 60 * 24 * 7L && space2 < 1000 * 60 * 60 * 24 * 7L) {// 七天内两条消息的情况
            return false;
        }
        return true;
    }

    private void loadNotifyTimes() {
        // Starts both slots at zero, so a missing or empty setting counts as notices at the epoch,
        // which passes both windows.
        interruptTimes = new long[]{0L, 0L};

        String interruptTimeStrs = SettingFlags.getStringValue(
                "winning_streak_interrupted_time");

        if (TextUtils.isEmpty(interruptTimeStrs)) {
            return;
        }
        // 两个消息时间，用';'分割
        String[] split = interruptTimeStrs.split(";");
        if (split == null) {
            return;
        }
        // Reads at most two entries and ignores any extras. With only one entry, slot 1 stays
        // zero.
        for (int i = 0; i < split.length && i < 2; i++) {
            String string = split[i];
            interruptTimes[i] = StringUtils.parseLong(string);
        }

    }

    /**
     * 消息都通知时，保存通知时间
     */
    public void saveNotifyTime() {
        if (interruptTimes == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Overwrites whichever slot is older. When the two are equal, slot 1 is written: {0,0}
        // becomes {0,now}, and the next save writes slot 0.
        if (interruptTimes[0] < interruptTimes[1]) {
            interruptTimes[0] = now;
        } else {
            interruptTimes[1] = now;
        }
        String saveValue = "" + interruptTimes[0] + ";" + interruptTimes[1];
        SettingFlags.setStringValue("winning_streak_interrupted_time", saveValue);
        MLog.info("StreakWinInterruptedHelper", "saveNotifyTime :" + saveValue);
    }
}
