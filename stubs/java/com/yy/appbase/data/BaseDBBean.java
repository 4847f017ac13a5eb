// Stand-in for the host app's DB row base (com.yy.appbase.data.BaseDBBean); rows with the same index replace each other.
package com.yy.appbase.data;

public class BaseDBBean {
    public Object getIndex() {
        return null;
    }
}
