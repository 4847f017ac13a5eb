// Stand-in for the host app's com.yy.appbase.data.UserInfoBean (skeleton: members still to write).
package com.yy.appbase.data;

public class UserInfoBean {
}
