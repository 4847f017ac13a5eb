// Stand-in for the host app's com.yy.hiyo.relation.base.data.RelationInfo (skeleton: members still to write).
package com.yy.hiyo.relation.base.data;

public class RelationInfo {
}
