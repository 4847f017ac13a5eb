// Stand-in for the host app's com.yy.appbase.common.Callback (skeleton: members still to write).
package com.yy.appbase.common;

public class Callback<T0> {
}
