// Stand-in for the host app's com.yy.appbase.notify.NotificationIdDef (skeleton: members still to write).
package com.yy.appbase.notify;

public class NotificationIdDef {
}
