/*
 * Handles the result of the self coin check that comes before a team match and decides whether
 * matching starts. It first refreshes the displayed coin balance from a synchronous controller
 * message. Then, on status 1, it gathers the uids of the current team from TeamRoomDataModel. It
 * either calls doMatch on the controller directly or sends a second message asking about the other
 * members' coins; that message's callback starts the match or shows a toast. Everything after the
 * log is skipped once the controller's match view is gone.
 */
package com.yy.game.gamemodule.teamgame.teammatch.module;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.callback.ICommonCallback;
import com.yy.base.featurelog.FeatureLog;
import com.yy.base.logger.MLog;
import com.yy.base.utils.ResourceUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.game.R;
import com.yy.game.gamemodule.teamgame.teammatch.model.TeamInfo;
import com.yy.game.gamemodule.teamgame.teammatch.provider.TeamRoomDataModel;
import com.yy.game.msg.GameMessageDef;
import com.yy.hiyo.game.base.TeamUserInfo;
import com.yy.hiyo.game.base.bean.CheckGoinConifg;

import java.util.ArrayList;
import java.util.List;

class MatchCoinCheckCallback implements ICommonCallback<CheckGoinConifg> {
    final TeamMatchWindowController controller;

    MatchCoinCheckCallback(TeamMatchWindowController controller) {
        this.controller = controller;
    }

    public void onCoinChecked(CheckGoinConifg config, Object... extra) {
        // A null config is logged as status 0.
        FeatureLog.i("FTGameCoins", "TeamMatchWindowController onMatchClicked MSG_CHECK_SELF_COIN_ENOUGH success state: %s", new Object[]{config == null ? 0 : config.status});
        if(this.controller.teamMatchView == null) {
            FeatureLog.i("FTGameCoins", "TeamMatchWindowController onMatchClicked MSG_CHECK_SELF_COIN_ENOUGH, mTeamMatchWindow = null", new Object[0]);
            return;
        }

        // The balance refresh runs whatever the check status is. It happens only when the message
        // returns a Long and the controller's showCoinsUi flag is set.
        Object coins = this.controller.sendMessageSync(GameMessageDef.MSG_CHECK_SELF_COIN_ENOUGH);
        if((coins instanceof Long) && (this.controller.showCoinsUi)) {
            this.controller.teamMatchView.updateCoins(ResourceUtils.getString(R.string.tips_my_coins), ((Long)coins).longValue(), 0L, false);
        }

        // Any status other than 1, or a null config, ends here with no match and no toast.
        if(config != null && (config.status == 1)) {
            TeamInfo teamInfo = TeamRoomDataModel.instance.getTeamInfo(this.controller.teamId);
            if(teamInfo == null) {
                MLog.error("TeamMatchWindowController", "team info null, match fail!", new Object[0]);
                return;
            }

            List teamUserInfoList = teamInfo.getTeamUserInfoList();
            List<Long> uids = new ArrayList<>();
            // Null members are skipped, so uids holds one entry per non-null member, in list
            // order.
            for(TeamUserInfo teamUser : (List<TeamUserInfo>) teamUserInfoList) {
                if(teamUser != null) {
                    uids.add(Long.valueOf(teamUser.getUid()));
                }
            }

            // A team made up of just the local account needs no check of others; for example, uids
            // [me] goes straight to doMatch.
            if((uids.size() == 1) && (uids.contains(AccountUtil.getUid()))) {
                this.controller.doMatch();
                return;
            }

            // Boxing with Long.valueOf selects List.remove(Object) rather than remove(int index),
            // and only the first matching uid is removed. For example, [me, 7, 9] becomes [7, 9],
            // which is sent for checking.
            uids.remove(Long.valueOf(AccountUtil.getUid()));
            MLog.error("TeamMatchWindowController", "check other coins:%s", new Object[]{uids});
            if(!uids.isEmpty()) {
                this.controller.sendMessage(GameMessageDef.MSG_CHECK_OTHERS_COIN_ENOUGH, -1, -1, new CheckGoinConifg(new ICommonCallback<CheckGoinConifg>() {
                    @Override
                    public void onFail(int code, String msg, Object... extra) {
                    }

                    final MatchCoinCheckCallback callback;

                    {
                        this.callback = MatchCoinCheckCallback.this;
                    }

                    public void onOpponentCoinChecked(CheckGoinConifg result, Object... extra) {
                        if(result != null) {
                            MLog.info("TeamMatchWindowController", "check opponent user coins back,status:%d", new Object[]{result.status});
                            // Only status 1 from the others' check starts the match. A null result
                            // does nothing, and onFail above ignores failures.
                            if(result.status == 1) {
                                this.callback.controller.doMatch();
                            }
                            else {
                                ToastUtils.showToast(this.callback.controller.mContext, ResourceUtils.getString(R.string.tips_someone_coin_not_enought), 0);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(CheckGoinConifg result, Object... extra) {
                        this.onOpponentCoinChecked(result, extra);
                    }
                }, this.controller.gameInfo, uids));
                return;
            }

            // Reached when removing the local uid leaves nothing, such as with an empty member
            // list, so matching starts without checking anyone else.
            this.controller.doMatch();
            return;
        }
    }

    @Override
    public void onFail(int code, String msg, Object... extra) {
        // A failed self check only logs; no match starts and the coin display is left untouched.
        FeatureLog.i("FTGameCoins", "TeamMatchWindowController onMatchClicked MSG_CHECK_SELF_COIN_ENOUGH failed", new Object[0]);
    }

    @Override
    public void onSuccess(CheckGoinConifg config, Object... extra) {
        this.onCoinChecked(config, extra);
    }
}
