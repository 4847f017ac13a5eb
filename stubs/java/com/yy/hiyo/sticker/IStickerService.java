// Stand-in for the host app's sticker service (com.yy.hiyo.sticker.IStickerService).
package com.yy.hiyo.sticker;

public interface IStickerService {
    void getPathByZip(String zipPath, IStickerUnzipListener listener);
}
