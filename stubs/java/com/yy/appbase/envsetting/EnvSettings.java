// Stand-in for the host app's com.yy.appbase.envsetting.EnvSettings (skeleton: members still to write).
package com.yy.appbase.envsetting;

public class EnvSettings {
}
