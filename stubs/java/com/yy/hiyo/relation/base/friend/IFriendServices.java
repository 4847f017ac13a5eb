// Stand-in for the host app's com.yy.hiyo.relation.base.friend.IFriendServices (skeleton: members still to write).
package com.yy.hiyo.relation.base.friend;

public class IFriendServices {
}
