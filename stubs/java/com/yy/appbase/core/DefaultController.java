// Stand-in for the host app's com.yy.appbase.core.DefaultController (skeleton: members still to write).
package com.yy.appbase.core;

public class DefaultController {
}
