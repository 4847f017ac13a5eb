// Stand-in for the host app's AB group values (com.yy.appbase.abtest.newab.NAB).
package com.yy.appbase.abtest.newab;

public final class NAB {
    public static final NAB A = new NAB("A");
    public static final NAB B = new NAB("B");
    private final String mName;

    private NAB(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
