// Stand-in for the host app's com.yy.appbase.kvomodule.KvoModuleManager (skeleton: members still to write).
package com.yy.appbase.kvomodule;

public class KvoModuleManager {
}
