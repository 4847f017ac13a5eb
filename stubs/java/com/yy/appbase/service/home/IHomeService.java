// Stand-in for the host app's com.yy.appbase.service.home.IHomeService (skeleton: members still to write).
package com.yy.appbase.service.home;

public class IHomeService {
}
