// Stand-in for the host app's com.yy.hiyo.proto.ProtoManager (skeleton: members still to write).
package com.yy.hiyo.proto;

public class ProtoManager {
}
