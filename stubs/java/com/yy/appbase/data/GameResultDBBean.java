// Stand-in for the host app's com.yy.appbase.data.GameResultDBBean (skeleton: members still to write).
package com.yy.appbase.data;

public class GameResultDBBean {
}
