// Stand-in for the host app's share target (com.yy.hiyo.share.base.BaseShareChannel).
package com.yy.hiyo.share.base;

public class BaseShareChannel {
    private final int id;
    private final String name;

    public BaseShareChannel(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
