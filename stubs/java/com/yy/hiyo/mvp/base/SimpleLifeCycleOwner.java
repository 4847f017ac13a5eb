// Stand-in for the host app's com.yy.hiyo.mvp.base.SimpleLifeCycleOwner (skeleton: members still to write).
package com.yy.hiyo.mvp.base;

public class SimpleLifeCycleOwner {
}
