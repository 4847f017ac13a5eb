// Stand-in for the host app's com.yy.base.event.kvo.KvoFieldAnnotation (skeleton: members still to write).
package com.yy.base.event.kvo;

public @interface KvoFieldAnnotation {
}
