// Stand-in for the host app's com.yy.appbase.kvo.FindFriend (skeleton: members still to write).
package com.yy.appbase.kvo;

public class FindFriend {
}
