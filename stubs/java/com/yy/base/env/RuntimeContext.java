// Stand-in for the host app's com.yy.base.env.RuntimeContext (skeleton: members still to write).
package com.yy.base.env;

public class RuntimeContext {
}
