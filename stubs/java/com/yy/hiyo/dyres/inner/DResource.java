// Stand-in for the host app's dynamic (downloaded on demand) resource descriptor (com.yy.hiyo.dyres.inner.DResource).
package com.yy.hiyo.dyres.inner;

public class DResource {
    public final String name;

    public DResource(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "DResource{" + name + "}";
    }
}
