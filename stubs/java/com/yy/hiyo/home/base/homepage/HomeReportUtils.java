// Stand-in for the host app's com.yy.hiyo.home.base.homepage.HomeReportUtils (skeleton: members still to write).
package com.yy.hiyo.home.base.homepage;

public class HomeReportUtils {
}
