// Stand-in for the host app's com.yy.appbase.kvomodule.module.UserInfoModule (skeleton: members still to write).
package com.yy.appbase.kvomodule.module;

public class UserInfoModule {
}
