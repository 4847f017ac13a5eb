// Stand-in for the host app's presenter factory (com.yy.hiyo.mvp.base.PresenterProvider): one presenter per class in a ViewModelStore.
package com.yy.hiyo.mvp.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import kotlin.jvm.functions.Function0;

public class PresenterProvider {
    private final IMvpContext context;
    private final ViewModelStore store;
    private final ViewModelProvider provider;
    private final List<ViewModel> presenters = new ArrayList<>();
    private final Map<Class<? extends ViewModel>, Class<? extends ViewModel>> replacements = new HashMap<>();
    private Function0<Map<Class<? extends ViewModel>, Class<? extends ViewModel>>> classInterceptor;
    private Consumer<ViewModel> initInterceptor;

    public PresenterProvider(IMvpContext context, ViewModelStore store, ViewModelProvider.Factory factory) {
        this.context = context;
        this.store = store;
        provider = new ViewModelProvider(store, factory != null ? factory : new ViewModelProvider.NewInstanceFactory());
    }

    public void onInitInterceptor(Consumer<ViewModel> interceptor) {
        initInterceptor = interceptor;
    }

    public void setClassInterceptor(Function0<Map<Class<? extends ViewModel>, Class<? extends ViewModel>>> interceptor) {
        classInterceptor = interceptor;
    }

    public void addPresenterInterceptorClass(Map<Class<? extends ViewModel>, Class<? extends ViewModel>> map) {
        replacements.putAll(map);
    }

    public List<ViewModel> getAll() {
        return new ArrayList<>(presenters);
    }

    public <P extends ViewModel> P get(Class<P> clazz) {
        Class<? extends ViewModel> target = replacements.get(clazz);
        Map<Class<? extends ViewModel>, Class<? extends ViewModel>> intercepted = classInterceptor != null ? classInterceptor.invoke() : null;
        if (intercepted != null && intercepted.get(clazz) != null) {
            target = intercepted.get(clazz);
        }
        if (target == null || !clazz.isAssignableFrom(target)) {
            target = clazz;
        }
        P presenter = clazz.cast(provider.get(clazz.getName(), target));
        if (!presenters.contains(presenter)) {
            presenters.add(presenter);
            if (initInterceptor != null) {
                initInterceptor.accept(presenter);
            }
            if (presenter instanceof IMvp.IPresenter) {
                ((IMvp.IPresenter) presenter).onInit(context);
            }
        }
        return presenter;
    }

    public void onDestroy() {
        presenters.clear();
        store.clear();
    }
}
