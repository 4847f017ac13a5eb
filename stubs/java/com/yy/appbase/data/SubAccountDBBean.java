// Stand-in for the host app's com.yy.appbase.data.SubAccountDBBean (skeleton: members still to write).
package com.yy.appbase.data;

public class SubAccountDBBean {
}
