// Stand-in for the host app's com.yy.hiyo.dyres.api.IDRCallback (skeleton: members still to write).
package com.yy.hiyo.dyres.api;

public interface IDRCallback {
}
