// Stand-in for the host app's com.yy.hiyo.im.ImDataFactory (skeleton: members still to write).
package com.yy.hiyo.im;

public class ImDataFactory {
}
