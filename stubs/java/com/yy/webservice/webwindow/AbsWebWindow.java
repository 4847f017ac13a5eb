// Stand-in for the host app's com.yy.webservice.webwindow.AbsWebWindow (skeleton: members still to write).
package com.yy.webservice.webwindow;

public class AbsWebWindow {
}
