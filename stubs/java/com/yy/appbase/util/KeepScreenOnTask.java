// Stand-in for the host app's com.yy.appbase.util.KeepScreenOnTask (skeleton: members still to write).
package com.yy.appbase.util;

public class KeepScreenOnTask {
}
