// Stand-in for the host app's com.yy.tjgsdk.TjgSDK (skeleton: members still to write).
package com.yy.tjgsdk;

public class TjgSDK {
}
