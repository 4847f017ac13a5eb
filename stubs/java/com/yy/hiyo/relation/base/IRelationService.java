// Stand-in for the host app's follow/relation service (com.yy.hiyo.relation.base.IRelationService).
package com.yy.hiyo.relation.base;

import com.yy.appbase.callback.ICommonCallback;
import com.yy.hiyo.relation.base.data.RelationInfo;

public interface IRelationService {
    RelationInfo getRelationLocal(long uid);

    void requestFollow(RelationInfo info, int path, ICommonCallback<Boolean> callback);
}
