// Stand-in for the host app's lifecycle owner driven by explicit events (com.yy.hiyo.mvp.base.IMvpLifeCycleOwner).
package com.yy.hiyo.mvp.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public interface IMvpLifeCycleOwner extends LifecycleOwner {
    void onEvent(Lifecycle.Event event);
}
