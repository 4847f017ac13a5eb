// Stand-in for the host app's com.yy.appbase.abtest.serverab.ServerAB (skeleton: members still to write).
package com.yy.appbase.abtest.serverab;

public class ServerAB {
}
