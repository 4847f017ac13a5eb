// Stand-in for the host app's com.yy.appbase.service.IControllerRegistryService (skeleton: members still to write).
package com.yy.appbase.service;

public class IControllerRegistryService {
}
