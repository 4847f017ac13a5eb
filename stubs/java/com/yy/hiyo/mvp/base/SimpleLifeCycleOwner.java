// Stand-in for the host app's view-bound lifecycle owner (com.yy.hiyo.mvp.base.SimpleLifeCycleOwner): resumed while the view is attached.
package com.yy.hiyo.mvp.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public class SimpleLifeCycleOwner implements IMvpLifeCycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public static SimpleLifeCycleOwner of(View view) {
        SimpleLifeCycleOwner owner = new SimpleLifeCycleOwner();
        owner.onEvent(Lifecycle.Event.ON_CREATE);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                owner.onEvent(Lifecycle.Event.ON_START);
                owner.onEvent(Lifecycle.Event.ON_RESUME);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                owner.onEvent(Lifecycle.Event.ON_PAUSE);
                owner.onEvent(Lifecycle.Event.ON_STOP);
            }
        });
        return owner;
    }

    @Override
    public void onEvent(Lifecycle.Event event) {
        registry.handleLifecycleEvent(event);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
