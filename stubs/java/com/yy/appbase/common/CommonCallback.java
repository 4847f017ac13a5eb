// Stand-in for the host app's completion callback (com.yy.appbase.common.CommonCallback).
package com.yy.appbase.common;

public interface CommonCallback {
    void onFinish();
}
