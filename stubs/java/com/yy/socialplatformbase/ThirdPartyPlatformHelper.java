// Stand-in for the host app's com.yy.socialplatformbase.ThirdPartyPlatformHelper (skeleton: members still to write).
package com.yy.socialplatformbase;

public class ThirdPartyPlatformHelper {
}
