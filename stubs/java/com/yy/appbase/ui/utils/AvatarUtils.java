// Stand-in for the host app's com.yy.appbase.ui.utils.AvatarUtils (skeleton: members still to write).
package com.yy.appbase.ui.utils;

public class AvatarUtils {
}
