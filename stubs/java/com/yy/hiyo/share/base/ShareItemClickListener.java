// Stand-in for the host app's share panel item listener (com.yy.hiyo.share.base.ShareItemClickListener).
package com.yy.hiyo.share.base;

public interface ShareItemClickListener {
    void onShareItemClick(int channelId);
}
