// Stand-in for the host app's share service: an in-memory IIntlShareService a host can register; only the system share channel exists and shares are kept.
package com.yy.hiyo.share.base;

import android.content.DialogInterface;
import android.util.Pair;

import com.yy.socialplatformbase.data.ShareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InMemoryShareService implements IIntlShareService {
    public static final int CHANNEL_SYSTEM = 0;

    private final List<BaseShareChannel> channels = Collections.singletonList(new BaseShareChannel(CHANNEL_SYSTEM, "System"));
    private final List<Pair<Integer, ShareData>> shared = new ArrayList<>();
    private ShareItemClickListener panelListener;
    private DialogInterface.OnDismissListener panelDismiss;

    public synchronized List<Pair<Integer, ShareData>> getShared() {
        return new ArrayList<>(shared);
    }

    /** Host side: the user taps a channel on the open share panel. */
    public void clickPanelItem(int channelId) {
        ShareItemClickListener listener = panelListener;
        if (listener != null) {
            listener.onShareItemClick(channelId);
        }
    }

    @Override
    public List<BaseShareChannel> getChannelsByPage(ISharePage page) {
        return new ArrayList<>(channels);
    }

    @Override
    public void showShareBottomDialog(ISharePage page, ShareItemClickListener listener) {
        showShareBottomDialog(page, listener, null);
    }

    @Override
    public void showShareBottomDialog(ISharePage page, ShareItemClickListener listener, DialogInterface.OnDismissListener dismissListener) {
        closeShareDialog();
        panelListener = listener;
        panelDismiss = dismissListener;
    }

    @Override
    public void closeShareDialog() {
        DialogInterface.OnDismissListener dismiss = panelDismiss;
        panelListener = null;
        panelDismiss = null;
        if (dismiss != null) {
            dismiss.onDismiss(null);
        }
    }

    @Override
    public boolean checkAppNeedInstalledOrToast(int channelId) {
        for (BaseShareChannel channel : channels) {
            if (channel.getId() == channelId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void share(int channelId, ShareData data) {
        shared.add(new Pair<>(channelId, data));
    }
}
