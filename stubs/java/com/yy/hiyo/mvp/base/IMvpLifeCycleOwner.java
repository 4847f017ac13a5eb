// Stand-in for the host app's com.yy.hiyo.mvp.base.IMvpLifeCycleOwner (skeleton: members still to write).
package com.yy.hiyo.mvp.base;

public interface IMvpLifeCycleOwner {
}
