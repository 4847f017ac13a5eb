// Stand-in for the host app's com.yy.hiyo.channel.publicscreen.BaseImMsg (skeleton: members still to write).
package com.yy.hiyo.channel.publicscreen;

public class BaseImMsg {
}
