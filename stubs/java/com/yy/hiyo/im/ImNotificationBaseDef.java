// Stand-in for the host app's com.yy.hiyo.im.ImNotificationBaseDef (skeleton: members still to write).
package com.yy.hiyo.im;

public class ImNotificationBaseDef {
}
