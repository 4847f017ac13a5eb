// Stand-in for the host app's home report helper (com.yy.hiyo.home.base.homepage.HomeReportUtils): holds the recommendation token the host set.
package com.yy.hiyo.home.base.homepage;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class HomeReportUtils {
    public static final HomeReportUtils INSTANCE = new HomeReportUtils();
    private volatile String algorithmToken = "";

    public String getAlgorithmTokenUrlencode() {
        return URLEncoder.encode(algorithmToken, StandardCharsets.UTF_8);
    }
}
