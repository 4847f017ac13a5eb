// Stand-in for the host app's com.yy.appbase.callback.SimpleSVGACallback (skeleton: members still to write).
package com.yy.appbase.callback;

public class SimpleSVGACallback {
}
