// Stand-in for the host app's com.yy.appbase.constant.CommonPerfUtils (skeleton: members still to write).
package com.yy.appbase.constant;

public class CommonPerfUtils {
}
