// Stand-in for the host app's startup-AB switch (com.yy.appbase.abtest.StartABTestUtil): this host runs no startup test.
package com.yy.appbase.abtest;

public final class StartABTestUtil {
    public static boolean isStartTest() {
        return false;
    }
}
