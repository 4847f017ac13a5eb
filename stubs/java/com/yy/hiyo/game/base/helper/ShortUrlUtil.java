// Stand-in for the host app's link shortener (com.yy.hiyo.game.base.helper.ShortUrlUtil): no shortening service on this host, the link is kept as it is.
package com.yy.hiyo.game.base.helper;

public class ShortUrlUtil {
    public interface IGetShortUrl {
        void onSuccess(String longUrl, String shortUrl);

        void onError(String longUrl, int code, String msg);
    }

    public static void getShortUrl(String url, IGetShortUrl callback) {
        if (url == null || url.isEmpty()) {
            callback.onError(url, -1, "empty url");
        } else {
            callback.onSuccess(url, url);
        }
    }
}
