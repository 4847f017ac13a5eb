// Stand-in for the host app's MVP presenter base (com.yy.hiyo.mvp.base.BasePresenter): a ViewModel bound to an IMvpContext.
package com.yy.hiyo.mvp.base;

import androidx.lifecycle.ViewModel;

public abstract class BasePresenter extends ViewModel implements IMvp.IPresenter {
    private IMvpContext mvpContext;

    @Override
    public void onInit(IMvpContext context) {
        mvpContext = context;
    }

    public IMvpContext getMvpContext() {
        return mvpContext;
    }
}
