// Stand-in for the host app's background music config (com.yy.hiyo.videorecord.bean.AddBackgroundConfig).
package com.yy.hiyo.videorecord.bean;

public class AddBackgroundConfig {
    private String path = "";

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
