// Stand-in for the host app's com.yy.base.utils.DontProguardClass (skeleton: members still to write).
package com.yy.base.utils;

public @interface DontProguardClass {
}
