// Stand-in for the host app's web page window (com.yy.webservice.webwindow.AbsWebWindow).
package com.yy.webservice.webwindow;

import android.content.Context;

import com.yy.framework.core.ui.AbstractWindow;
import com.yy.framework.core.ui.UICallBacks;
import com.yy.webservice.WebEnvSettings;

public abstract class AbsWebWindow extends AbstractWindow {
    protected final WebEnvSettings settings;

    public AbsWebWindow(Context context, UICallBacks callBacks, WebEnvSettings settings) {
        super(context, callBacks, WindowLayerType.USE_ALL_LAYER, "Web");
        this.settings = settings;
    }

    public WebEnvSettings getSettings() {
        return settings;
    }
}
