// Stand-in for the host app's com.yy.appbase.abtest.serverab.IServerABService (skeleton: members still to write).
package com.yy.appbase.abtest.serverab;

public class IServerABService {
}
