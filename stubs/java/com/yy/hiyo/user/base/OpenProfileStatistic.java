// Stand-in for the host app's com.yy.hiyo.user.base.OpenProfileStatistic (skeleton: members still to write).
package com.yy.hiyo.user.base;

public class OpenProfileStatistic {
}
