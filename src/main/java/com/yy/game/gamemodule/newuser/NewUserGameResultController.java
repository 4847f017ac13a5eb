/*
 * Answers synchronous game messages about the current account's new-user record by delegating to
 * NewUserGameResultCache. The constructor starts the asynchronous file load, and each
 * login-account change with a positive uid records whether that account is newly registered. When
 * resultDisabled is true the cache is bypassed: the guide check returns true, the win count
 * returns fallbackWinCount and increments are ignored.
 */
package com.yy.game.gamemodule.newuser;

import android.os.Message;

import com.yy.appbase.account.AccountUtil;
import com.yy.appbase.core.DefaultController;
import com.yy.base.logger.MLog;
import com.yy.framework.core.Environment;
import com.yy.framework.core.Notification;
import com.yy.framework.core.NotificationDef;
import com.yy.game.msg.GameMsgDef;

public class NewUserGameResultController extends DefaultController {
    /**
     * Package-private and false by default; nothing shown here sets it.
     */
    boolean resultDisabled = false;
    /**
     * Returned by getWinCount while resultDisabled is true.
     */
    private int fallbackWinCount = 2;
    private NewUserGameResultCache cache = new NewUserGameResultCache();
    public NewUserGameResultController(Environment env) {
        super(env);
        cache.loadFromFile();
    }

    @Override
    public void notify(Notification notification) {
        super.notify(notification);
        // Skips account changes that leave no logged-in uid, since uid 0 or below is never
        // recorded.
        if (notification.id == NotificationDef.N_LOGIN_ACCOUNT_CHANGED && AccountUtil.getUid() > 0) {
            cacheNewUser();
        }
    }

    @Override
    public Object handleMessageSync(Message msg) {
        if (msg.what == GameMsgDef.IS_SHOW_NEW_USER_GUIDE) {
            return checkGuide();
        } else if (msg.what == GameMsgDef.GET_NEW_USER_WIN_COUNT) {
            return getWinCount();
        } else if (msg.what == GameMsgDef.ADD_NEW_USER_WIN_COUNT) {
            // Has no return value of its own and falls through to the superclass handler.
            incrementWinCountOnce();
        }
        return super.handleMessageSync(msg);
    }

    /**
     * 是否检查新手引导
     */
    private boolean checkGuide() {
        if (resultDisabled) {
            return true;
        }
        NewUserGameResult model = cache.getResult(AccountUtil.getUid());
        MLog.info("NewUserGameResultGuideController", "model:%s, newUser:%b, winCount:%d, abTest:%s ",
                model, model != null && model.b, model != null ? model.a : 0);
        // When not disabled the answer is always false; the lookup above only feeds the log line.
        return false;
    }

    private void cacheNewUser() {
        final long uid = AccountUtil.getUid();
        if (AccountUtil.getUid() > 0) {
            cache.recordNewUser(uid, AccountUtil.isNewRegister());
        }
    }

    private void incrementWinCountOnce() {
        if (resultDisabled) {
            return;
        }
        cache.incrementWinCount(AccountUtil.getUid());
    }

    private int getWinCount() {
        if (resultDisabled) {
            return fallbackWinCount;
        }
        NewUserGameResult model = cache.getResult(AccountUtil.getUid());
        if (model != null) {
            return model.a;
        }
        // A uid with no record, including one not yet loaded from the file, reports 0 wins.
        return 0;
    }
}
