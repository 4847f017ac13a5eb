// Stand-in for the host app's friend list service (com.yy.hiyo.relation.base.friend.IFriendServices).
package com.yy.hiyo.relation.base.friend;

import java.util.ArrayList;
import java.util.List;

public interface IFriendServices {
    FriendList getFriendList();

    class FriendList {
        private final List<Long> uids;

        public FriendList(List<Long> uids) {
            this.uids = uids;
        }

        public List<Long> getUidList() {
            return new ArrayList<>(uids);
        }
    }
}
