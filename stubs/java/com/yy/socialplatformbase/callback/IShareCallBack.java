// Stand-in for the host app's share result callback (com.yy.socialplatformbase.callback.IShareCallBack).
package com.yy.socialplatformbase.callback;

import com.yy.socialplatformbase.data.ShareData;

public interface IShareCallBack {
    void onShareSuccess(ShareData shareData);

    void onShareError(ShareData shareData, Exception e);

    void onShareCanceled(ShareData shareData);
}
