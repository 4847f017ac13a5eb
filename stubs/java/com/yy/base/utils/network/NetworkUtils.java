// Stand-in for the host app's com.yy.base.utils.network.NetworkUtils (skeleton: members still to write).
package com.yy.base.utils.network;

public class NetworkUtils {
}
