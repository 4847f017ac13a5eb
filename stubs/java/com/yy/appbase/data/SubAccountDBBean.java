// Stand-in for the host app's official sub-account row (com.yy.appbase.data.SubAccountDBBean).
package com.yy.appbase.data;

public class SubAccountDBBean extends BaseDBBean {
    public String id;
    public String name;

    @Override
    public Object getIndex() {
        return id;
    }
}
