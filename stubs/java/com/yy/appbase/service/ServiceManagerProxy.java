// Stand-in for the host app's com.yy.appbase.service.ServiceManagerProxy (skeleton: members still to write).
package com.yy.appbase.service;

public class ServiceManagerProxy {
}
