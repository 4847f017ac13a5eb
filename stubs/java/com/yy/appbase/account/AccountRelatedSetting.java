// Stand-in for the host app's com.yy.appbase.account.AccountRelatedSetting (skeleton: members still to write).
package com.yy.appbase.account;

public class AccountRelatedSetting {
}
