// Stand-in for the host app's com.yy.appbase.ServiceManagerProxy (skeleton: members still to write).
package com.yy.appbase;

public class ServiceManagerProxy {
}
