// Stand-in for the host app's com.yy.appbase.widget.barrage.Barrage (skeleton: members still to write).
package com.yy.appbase.widget.barrage;

public class Barrage {
}
