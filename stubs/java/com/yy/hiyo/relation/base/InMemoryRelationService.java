// Stand-in for the host app's relation and friend services: in-memory follow lists a host can register as IRelationService and IFriendServices.
package com.yy.hiyo.relation.base;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.relation.base.data.Relation;
import com.yy.hiyo.relation.base.data.RelationInfo;
import com.yy.hiyo.relation.base.friend.IFriendServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMemoryRelationService implements IRelationService, IFriendServices {
    private final Map<Long, RelationInfo> relations = new LinkedHashMap<>();

    /** Host side: another user follows the current user. */
    public synchronized void addFollower(long uid) {
        RelationInfo info = getRelationLocal(uid);
        info.setRelation(info.getRelation() == Relation.FOLLOW ? Relation.FRIEND : Relation.FANS);
    }

    @Override
    public synchronized RelationInfo getRelationLocal(long uid) {
        RelationInfo info = relations.get(uid);
        if (info == null) {
            info = new RelationInfo(uid, Relation.NONE);
            relations.put(uid, info);
        }
        return info;
    }

    @Override
    public void requestFollow(RelationInfo info, int path, ICommonCallback<Boolean> callback) {
        synchronized (this) {
            RelationInfo local = getRelationLocal(info.getUid());
            if (local.getRelation() == Relation.NONE) {
                local.setRelation(Relation.FOLLOW);
            } else if (local.getRelation() == Relation.FANS) {
                local.setRelation(Relation.FRIEND);
            }
            info.setRelation(local.getRelation());
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    @Override
    public synchronized FriendList getFriendList() {
        List<Long> friends = new ArrayList<>();
        for (RelationInfo info : relations.values()) {
            if (info.getRelation() == Relation.FRIEND) {
                friends.add(info.getUid());
            }
        }
        return new FriendList(friends);
    }
}
