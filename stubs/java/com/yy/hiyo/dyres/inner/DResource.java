// Stand-in for the host app's com.yy.hiyo.dyres.inner.DResource (skeleton: members still to write).
package com.yy.hiyo.dyres.inner;

public class DResource {
}
