// Stand-in for the host app's com.yy.appbase.data.ImMessageDBBean (skeleton: members still to write).
package com.yy.appbase.data;

public class ImMessageDBBean {
}
