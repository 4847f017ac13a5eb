// Stand-in for the host app's MVP context: owns presenters and a lifecycle (com.yy.hiyo.mvp.base.IMvpContext).
package com.yy.hiyo.mvp.base;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.Map;

import kotlin.jvm.functions.Function0;

public interface IMvpContext extends IMvpLifeCycleOwner {
    boolean isDestroy();

    boolean hasPresenter(Class<? extends IMvp.IPresenter> clazz);

    Context getContext();

    FragmentActivity getActivity();

    void setPresenterClassInterceptor(Function0<Map<Class<? extends ViewModel>, Class<? extends ViewModel>>> interceptor);

    void addPresenterInterceptorClass(Map<Class<? extends ViewModel>, Class<? extends ViewModel>> map);

    <P extends ViewModel> P getPresenter(Class<P> clazz);

    LiveData<Boolean> isDestroyData();
}
