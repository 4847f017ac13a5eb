// Stand-in for the host app's com.yy.appbase.unifyconfig.BssCode (skeleton: members still to write).
package com.yy.appbase.unifyconfig;

public class BssCode {
}
