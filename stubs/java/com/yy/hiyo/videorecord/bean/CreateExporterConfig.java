// Stand-in for the host app's video export config (com.yy.hiyo.videorecord.bean.CreateExporterConfig).
package com.yy.hiyo.videorecord.bean;

public class CreateExporterConfig {
    public final String originPath;
    public final String targetPath;
    private String bgMusic = "";

    public CreateExporterConfig(String originPath, String targetPath) {
        this.originPath = originPath;
        this.targetPath = targetPath;
    }

    public void setBgMusic(String bgMusic) {
        this.bgMusic = bgMusic;
    }

    public String getBgMusic() {
        return bgMusic;
    }
}
