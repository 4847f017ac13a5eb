// Stand-in for the host app's server config base (com.yy.appbase.unifyconfig.config.AConfigData).
package com.yy.appbase.unifyconfig.config;

public abstract class AConfigData {
}
