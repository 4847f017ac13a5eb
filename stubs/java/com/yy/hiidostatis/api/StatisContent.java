// Stand-in for the host app's com.yy.hiidostatis.api.StatisContent (skeleton: members still to write).
package com.yy.hiidostatis.api;

public class StatisContent {
}
