// Stand-in for the host app's com.yy.appbase.account.AccountUtil (skeleton: members still to write).
package com.yy.appbase.account;

public class AccountUtil {
}
