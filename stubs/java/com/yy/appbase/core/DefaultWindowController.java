// Stand-in for the host app's com.yy.appbase.core.DefaultWindowController (skeleton: members still to write).
package com.yy.appbase.core;

public class DefaultWindowController {
}
