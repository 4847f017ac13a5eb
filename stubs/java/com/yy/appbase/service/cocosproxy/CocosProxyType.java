// Stand-in for the host app's com.yy.appbase.service.cocosproxy.CocosProxyType (skeleton: members still to write).
package com.yy.appbase.service.cocosproxy;

public class CocosProxyType {
}
