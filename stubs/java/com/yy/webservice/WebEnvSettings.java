// Stand-in for the host app's web page settings (com.yy.webservice.WebEnvSettings).
package com.yy.webservice;

public class WebEnvSettings {
    public String url = "";
    public String originUrl = "";
    public boolean usePageTitle = true;
    public boolean isFullScreen;
    public boolean isShowStatusBar = true;
    public boolean disablePullRefresh;
    public boolean enableTranslucent;
    public int backBtnResId;
    public int screenOrientationType;
}
