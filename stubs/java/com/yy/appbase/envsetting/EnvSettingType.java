// Stand-in for the host app's server environment kinds (com.yy.appbase.envsetting.EnvSettingType).
package com.yy.appbase.envsetting;

public enum EnvSettingType {
    Product, Test, Dev
}
