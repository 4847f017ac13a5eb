// Stand-in for the host app's com.yy.yylite.commonbase.crash.CrashSdk (skeleton: members still to write).
package com.yy.yylite.commonbase.crash;

public class CrashSdk {
}
