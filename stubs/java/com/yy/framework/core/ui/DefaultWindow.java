// Stand-in for the host app's default window (com.yy.framework.core.ui.DefaultWindow).
package com.yy.framework.core.ui;

import android.content.Context;

public class DefaultWindow extends AbstractWindow {
    public DefaultWindow(Context context, UICallBacks callBacks, String name) {
        super(context, callBacks, WindowLayerType.ONLY_USE_BASE_LAYER, name);
    }

    public DefaultWindow(Context context, UICallBacks callBacks, WindowLayerType layerType, String name) {
        super(context, callBacks, layerType, name);
    }
}
