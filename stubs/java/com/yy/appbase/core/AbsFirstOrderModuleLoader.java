// Stand-in for the host app's com.yy.appbase.core.AbsFirstOrderModuleLoader (skeleton: members still to write).
package com.yy.appbase.core;

public class AbsFirstOrderModuleLoader {
}
