// Stand-in for the host app's avatar helper (com.yy.appbase.ui.utils.AvatarUtils): default avatar by sex (1 = male).
package com.yy.appbase.ui.utils;

import com.yy.appbase.R;

public final class AvatarUtils {
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.drawable.icon_avatar_default_male : R.drawable.icon_avatar_default_female;
    }
}
