// Stand-in for the host app's popup menu button (com.yy.framework.core.ui.dialog.popmenu.ButtonItem).
package com.yy.framework.core.ui.dialog.popmenu;

public class ButtonItem {
    public interface OnClickListener {
        void onClick();
    }

    public final String text;
    public final OnClickListener listener;

    public ButtonItem(String text, OnClickListener listener) {
        this.text = text;
        this.listener = listener;
    }
}
