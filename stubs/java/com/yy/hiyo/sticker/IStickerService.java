// Stand-in for the host app's com.yy.hiyo.sticker.IStickerService (skeleton: members still to write).
package com.yy.hiyo.sticker;

public class IStickerService {
}
