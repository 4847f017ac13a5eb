// Stand-in for the host app's com.yy.base.event.kvo.KvoEventIntent (skeleton: members still to write).
package com.yy.base.event.kvo;

public class KvoEventIntent {
}
