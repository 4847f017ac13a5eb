// Stand-in for the host app's com.yy.appbase.util.AssetIndex (skeleton: members still to write).
package com.yy.appbase.util;

public class AssetIndex {
}
