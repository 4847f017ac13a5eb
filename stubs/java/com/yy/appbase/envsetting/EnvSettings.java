// Stand-in for the host app's environment settings (com.yy.appbase.envsetting.EnvSettings), kept in SharedPreferences.
package com.yy.appbase.envsetting;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.base.env.RuntimeContext;

public final class EnvSettings {
    private static final EnvSettings INSTANCE = new EnvSettings();

    public static EnvSettings instance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return RuntimeContext.sApplicationContext.getSharedPreferences("env_settings", Context.MODE_PRIVATE);
    }

    public EnvSettingType getUriSettingValue() {
        return EnvSettingType.valueOf(prefs().getString("uri_env", EnvSettingType.Product.name()));
    }

    public void setUriSettingValue(EnvSettingType type) {
        prefs().edit().putString("uri_env", type.name()).apply();
    }

    public EnvSettingType getGameDownloadUriSettingValue() {
        return EnvSettingType.valueOf(prefs().getString("download_env", EnvSettingType.Product.name()));
    }

    /** Base URL (scheme://host:port) of the app's HTTP server; set by the host or a test. */
    public String getApiHost() {
        return prefs().getString("api_host", "");
    }

    public void setApiHost(String host) {
        prefs().edit().putString("api_host", host).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
