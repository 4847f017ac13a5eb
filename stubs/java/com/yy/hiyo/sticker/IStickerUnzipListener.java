// Stand-in for the host app's sticker unzip callback (com.yy.hiyo.sticker.IStickerUnzipListener).
package com.yy.hiyo.sticker;

public interface IStickerUnzipListener {
    void onSuccess(String stickerPath);

    void onFailed(String sticker);
}
