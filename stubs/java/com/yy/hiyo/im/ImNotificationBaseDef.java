// Stand-in for the host app's IM notification ids (com.yy.hiyo.im.ImNotificationBaseDef).
package com.yy.hiyo.im;

public class ImNotificationBaseDef {
    public static final int IM_RECEIVE_SINGLE_MESSAGE = 0x3B001;
    public static final int IM_GAME_RESULT_SAY_HELLO = 0x3B002;
}
