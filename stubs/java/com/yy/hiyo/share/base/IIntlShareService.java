// Stand-in for the host app's share service (com.yy.hiyo.share.base.IIntlShareService).
package com.yy.hiyo.share.base;

import android.content.DialogInterface;

import com.yy.socialplatformbase.data.ShareData;

import java.util.List;

public interface IIntlShareService {
    List<BaseShareChannel> getChannelsByPage(ISharePage page);

    void showShareBottomDialog(ISharePage page, ShareItemClickListener listener);

    void showShareBottomDialog(ISharePage page, ShareItemClickListener listener, DialogInterface.OnDismissListener dismissListener);

    void closeShareDialog();

    boolean checkAppNeedInstalledOrToast(int channelId);

    void share(int channelId, ShareData data);
}
