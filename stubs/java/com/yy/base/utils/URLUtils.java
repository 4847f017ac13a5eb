// Stand-in for the host app's URL helpers (com.yy.base.utils.URLUtils): points URLs at the host (or test) server when one is set.
package com.yy.base.utils;

import android.net.Uri;

public class URLUtils {
    /** e.g. "http://127.0.0.1:8080"; null keeps URLs unchanged. */
    public static volatile String sServerOverride;
    public static volatile String sHostSuffixOverride;

    public static String replaceUrl(String url) {
        String server = sServerOverride;
        if (server == null || url == null || url.isEmpty()) {
            return url;
        }
        Uri u = Uri.parse(url);
        if (u.getHost() == null) {
            return url;
        }
        Uri s = Uri.parse(server);
        return u.buildUpon().scheme(s.getScheme()).encodedAuthority(s.getEncodedAuthority()).build().toString();
    }

    public static String replaceHostSuffix(String suffix) {
        String o = sHostSuffixOverride;
        return o != null ? o : suffix;
    }
}
