// Stand-in for the host app's com.yy.framework.core.Environment (skeleton: members still to write).
package com.yy.framework.core;

public interface Environment {
}
