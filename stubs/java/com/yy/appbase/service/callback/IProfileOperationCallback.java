// Stand-in for the host app's profile card operation callback (com.yy.appbase.service.callback.IProfileOperationCallback).
package com.yy.appbase.service.callback;

public interface IProfileOperationCallback {
    void onProfileClicked();

    void onVpClicked();
}
