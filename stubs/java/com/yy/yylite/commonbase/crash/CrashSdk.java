// Stand-in for the host app's crash reporter (com.yy.yylite.commonbase.crash.CrashSdk): keeps the extra crash fields in memory.
package com.yy.yylite.commonbase.crash;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CrashSdk {
    public static final CrashSdk INSTANCE = new CrashSdk();
    private final Map<String, String> extends_ = new ConcurrentHashMap<>();

    public void addExtend(String key, String value) {
        extends_.put(key, value == null ? "" : value);
    }
}
