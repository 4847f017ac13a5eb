// Stand-in for the host app's com.yy.hago.gamesdk.bean.UserInfo (skeleton: members still to write).
package com.yy.hago.gamesdk.bean;

public class UserInfo {
}
