// Stand-in for the host app's startup-AB switch (com.yy.appbase.abtest.StartABTestUtil): no startup test unless the host sets one.
package com.yy.appbase.abtest;

public final class StartABTestUtil {
    private static volatile boolean sStartTest;

    public static boolean isStartTest() {
        return sStartTest;
    }
}
