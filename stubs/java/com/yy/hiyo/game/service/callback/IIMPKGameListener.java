// Stand-in for the host app's listener of IM PK invite requests and notifies (com.yy.hiyo.game.service.callback.IIMPKGameListener).
package com.yy.hiyo.game.service.callback;

import com.yy.hiyo.game.base.BaseGameReqBean;
import com.yy.hiyo.game.base.IMGamePkAcceptNotifyBean;
import com.yy.hiyo.game.base.IMGamePkCancelNotifyBean;
import com.yy.hiyo.game.base.IMGamePkNotifyBean;
import com.yy.hiyo.game.base.IMGameResBean;
import com.yy.hiyo.game.base.IMPKAcceptResBean;

public interface IIMPKGameListener {
    default void onPkGameImPkRes(IMGameResBean bean) {
    }

    default void onPkAcceptRes(IMPKAcceptResBean bean) {
    }

    default void onPkCancelRes() {
    }

    default void onPkFail(BaseGameReqBean errReqBean) {
    }

    default void onPKGameNotify(IMGamePkNotifyBean bean) {
    }

    default void onPKGameAccptNotify(IMGamePkAcceptNotifyBean bean) {
    }

    default void onPKGameCancelNotify(IMGamePkCancelNotifyBean bean) {
    }
}
