// Stand-in for the host app's com.yy.appbase.service.IDBService (skeleton: members still to write).
package com.yy.appbase.service;

public class IDBService {
}
