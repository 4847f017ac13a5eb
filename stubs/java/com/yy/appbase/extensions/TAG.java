// Stand-in for the host app's com.yy.appbase.extensions.TAG (skeleton: members still to write).
package com.yy.appbase.extensions;

public class TAG {
}
