// Stand-in for the host app's com.yy.base.event.kvo.helper.KvoBinder (skeleton: members still to write).
package com.yy.base.event.kvo.helper;

public class KvoBinder {
}
