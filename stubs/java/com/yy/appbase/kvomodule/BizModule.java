// Stand-in for the host app's com.yy.appbase.kvomodule.BizModule (skeleton: members still to write).
package com.yy.appbase.kvomodule;

public class BizModule<T0> {
}
