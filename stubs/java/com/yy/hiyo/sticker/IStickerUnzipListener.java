// Stand-in for the host app's com.yy.hiyo.sticker.IStickerUnzipListener (skeleton: members still to write).
package com.yy.hiyo.sticker;

public interface IStickerUnzipListener {
}
