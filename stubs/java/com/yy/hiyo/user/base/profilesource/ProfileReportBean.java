// Stand-in for the host app's com.yy.hiyo.user.base.profilesource.ProfileReportBean (skeleton: members still to write).
package com.yy.hiyo.user.base.profilesource;

public class ProfileReportBean {
}
