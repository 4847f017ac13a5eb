// Stand-in for the host app's status-layout retry callback (com.yy.appbase.ui.widget.status.IRequestCallback).
package com.yy.appbase.ui.widget.status;

public interface IRequestCallback {
    void onRequest(int status);
}
