// Stand-in for the host app's com.yy.base.event.kvo.list.KvoList (skeleton: members still to write).
package com.yy.base.event.kvo.list;

public class KvoList<T0> {
}
