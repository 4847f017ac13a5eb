// Stand-in for the host app's debug/test hosts (com.yy.appbase.envsetting.uriprovider.DebugTestUriProvider).
package com.yy.appbase.envsetting.uriprovider;

public final class DebugTestUriProvider {
    public static final String TEST_DEFAULT_MAIN_HOST_SUFFIX = ".test-host.example";
    public static final String TEST_HAGO_NET = "https://test" + TEST_DEFAULT_MAIN_HOST_SUFFIX;
    public static final String TEST_DEFAULT_IKXD = "https://dev" + TEST_DEFAULT_MAIN_HOST_SUFFIX;
}
