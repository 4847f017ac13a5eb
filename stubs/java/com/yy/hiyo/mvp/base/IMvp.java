// Stand-in for the host app's MVP base contracts (com.yy.hiyo.mvp.base.IMvp).
package com.yy.hiyo.mvp.base;

public interface IMvp {
    interface IPresenter {
        void onInit(IMvpContext context);
    }
}
