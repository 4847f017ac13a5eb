// Stand-in for the host app's com.yy.base.logger.MLog (skeleton: members still to write).
package com.yy.base.logger;

public class MLog {
}
