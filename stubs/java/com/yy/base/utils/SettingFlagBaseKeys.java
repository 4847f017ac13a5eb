// Stand-in for the host app's com.yy.base.utils.SettingFlagBaseKeys (skeleton: members still to write).
package com.yy.base.utils;

public class SettingFlagBaseKeys {
}
