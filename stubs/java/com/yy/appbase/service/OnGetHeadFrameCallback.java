// Stand-in for the host app's com.yy.appbase.service.OnGetHeadFrameCallback (skeleton: members still to write).
package com.yy.appbase.service;

public class OnGetHeadFrameCallback {
}
