// Stand-in for the host app's com.yy.appbase.deeplink.data.SingleGameLinkParam (skeleton: members still to write).
package com.yy.appbase.deeplink.data;

public class SingleGameLinkParam {
}
