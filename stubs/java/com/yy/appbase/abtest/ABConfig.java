// Stand-in for the host app's AB experiment holder (com.yy.appbase.abtest.ABConfig): no experiment -> null group.
package com.yy.appbase.abtest;

public class ABConfig<T> {
    private final String mKey;
    private volatile T mTest;

    public ABConfig(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public T getTest() {
        return mTest;
    }

    /** Set by the host when the experiment group is known. */
    public void setTest(T test) {
        mTest = test;
    }
}
