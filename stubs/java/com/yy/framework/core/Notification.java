// Stand-in for the host app's com.yy.framework.core.Notification (skeleton: members still to write).
package com.yy.framework.core;

public class Notification {
}
