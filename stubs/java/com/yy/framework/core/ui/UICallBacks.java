// Stand-in for the host app's window callbacks (com.yy.framework.core.ui.UICallBacks): a window reports its life to its controller.
package com.yy.framework.core.ui;

import android.view.KeyEvent;

public interface UICallBacks {
    void onWindowAttach(AbstractWindow window);

    void onWindowDetach(AbstractWindow window);

    void onWindowShown(AbstractWindow window);

    void onWindowHidden(AbstractWindow window);

    boolean onWindowKeyEvent(int keyCode, KeyEvent event);

    void onWindowExitEvent(boolean byKeyBack);
}
