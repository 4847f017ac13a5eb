// Stand-in for the host app's com.yy.hiyo.game.base.module.jscallappmodule.IComGameCallAppCallBack (skeleton: members still to write).
package com.yy.hiyo.game.base.module.jscallappmodule;

public class IComGameCallAppCallBack {
}
