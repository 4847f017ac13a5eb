// Stand-in for the host app's com.yy.base.guid.GuidFactory (skeleton: members still to write).
package com.yy.base.guid;

public class GuidFactory {
}
