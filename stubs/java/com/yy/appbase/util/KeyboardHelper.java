// Stand-in for the host app's com.yy.appbase.util.KeyboardHelper (skeleton: members still to write).
package com.yy.appbase.util;

public class KeyboardHelper {
}
