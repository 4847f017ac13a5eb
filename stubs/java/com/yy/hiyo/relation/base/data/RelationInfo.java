// Stand-in for the host app's relation record (com.yy.hiyo.relation.base.data.RelationInfo).
package com.yy.hiyo.relation.base.data;

public class RelationInfo {
    private final long uid;
    private Relation relation;

    public RelationInfo(long uid, Relation relation) {
        this.uid = uid;
        this.relation = relation;
    }

    public long getUid() {
        return uid;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }
}
