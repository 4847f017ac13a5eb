// Stand-in for the host app's com.yy.hiyo.relation.base.IRelationService (skeleton: members still to write).
package com.yy.hiyo.relation.base;

public class IRelationService {
}
