/*
 * Turns a profile lookup result into game user records and sends them as JSON through the owner's
 * replyUserInfo, tagged with the caller's context and seqId. On success each profile is mapped and
 * appended to the shared list before replying. On failure, or when the result is null or empty,
 * the list is sent unchanged. Both paths post the reply to YYTaskExecutor.
 */
package com.yy.game.gameproxy.gameinfoservice;

import com.yy.appbase.kvo.UserInfoKS;
import com.yy.appbase.service.callback.OnProfileCallback;
import com.yy.base.logger.MLog;
import com.yy.base.taskexecutor.YYTaskExecutor;
import com.yy.base.utils.DateUtils;
import com.yy.base.utils.json.JsonParser;
import com.yy.game.module.jscallappmodule.model.GameUserInfo;

import java.util.List;

class UserInfoCallback implements OnProfileCallback {

    final String context;
    final long seqId;
    final LuaGameInfoController owner;
    /**
     * Supplied by the caller and appended to here, so any entries it already holds go out ahead of
     * the new ones.
     */
    final List resultList;

    UserInfoCallback(LuaGameInfoController owner, String context, long seqId, List resultList) {
        this.owner = owner;
        this.context = context;
        this.seqId = seqId;
        this.resultList = resultList;
    }

    public int id() {
        // Returns 0 on every instance, whatever the request.
        return 0;
    }

    public void onSuccess(final int id, final List<UserInfoKS> userInfoKSList) {
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MLog.info("LuaGameInfoController", "getUserInfoFromApp onSuccess,userInfoKSList =%s ", userInfoKSList == null ? "" : userInfoKSList);

                // A null or empty result still gets a reply, carrying only what resultList held
                // before.
                if (userInfoKSList == null || userInfoKSList.isEmpty()) {
                    owner.replyUserInfo(context, seqId, JsonParser.toJson(resultList));
                    return;
                }

                for (UserInfoKS info : userInfoKSList) {
                    GameUserInfo userInfo = new GameUserInfo();
                    userInfo.avatar = info.avatar;
                    userInfo.birthday = info.birthday;
                    userInfo.nick = info.nick;
                    userInfo.city = info.lastLoginLocation;
                    userInfo.sex = info.sex;
                    userInfo.uid = info.uid;
                    // Zodiac is computed from the birthday here, not copied from the profile.
                    userInfo.zodiac = DateUtils.getZodiac(info.birthday);
                    userInfo.locationTude = info.locationTude;
                    userInfo.hideLocation = info.hideLocation;
                    userInfo.vid = info.vid;
                    resultList.add(userInfo);
                }

                owner.replyUserInfo(context, seqId, JsonParser.toJson(resultList));
            }
        });
    }

    public void onFail(int id, final String msg, final String response) {
        MLog.info("LuaGameInfoController", "getUserInfoFromApp:id = %s,msg = %s,response=%s ", id, msg, response);
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Failure yields the same reply shape as an empty success, the list left as it
                // was.
                owner.replyUserInfo(context, seqId, JsonParser.toJson(resultList));
            }
        });
    }
}
