// Stand-in for the host app's com.yy.appbase.abtest.newab.NewABDefine (skeleton: members still to write).
package com.yy.appbase.abtest.newab;

public class NewABDefine {
}
