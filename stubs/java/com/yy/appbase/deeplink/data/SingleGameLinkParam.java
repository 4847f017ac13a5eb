// Stand-in for the host app's single-game deep link parameters (com.yy.appbase.deeplink.data.SingleGameLinkParam).
package com.yy.appbase.deeplink.data;

public class SingleGameLinkParam {
    public String businessId;
    public String gameId;
    public boolean isFirstLaunch;
}
