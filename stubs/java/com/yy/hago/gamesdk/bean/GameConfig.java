// Stand-in for the game SDK's launch configuration (com.yy.hago.gamesdk.bean.GameConfig).
package com.yy.hago.gamesdk.bean;

import android.content.Context;

import com.yy.hago.gamesdk.remotedebug.FileLoadSequence;

import java.util.Map;

public class GameConfig {
    public final String packagePath;
    public final String gid;
    public final int version;
    public final String cacheDir;
    public final String resourceUrl;
    public final UserInfo userInfo;
    public final SystemInfo systemInfo;
    public final FileLoadSequence fileLoadSequence;
    public final Context context;
    public final String roomId;
    public final String pkUrl;
    public final Object extra;
    public final String avatarSuffix;
    public final String gameData;
    public final Object createObjectByPass;
    public final Object functionByPass;
    public final Map<String, Object> ext;

    public GameConfig(String packagePath, String gid, int version, String cacheDir, String resourceUrl, UserInfo userInfo,
                      SystemInfo systemInfo, FileLoadSequence fileLoadSequence, Context context, String roomId, String pkUrl,
                      Object extra, String avatarSuffix, String gameData, Object createObjectByPass, Object functionByPass,
                      Map<String, Object> ext) {
        this.packagePath = packagePath;
        this.gid = gid;
        this.version = version;
        this.cacheDir = cacheDir;
        this.resourceUrl = resourceUrl;
        this.userInfo = userInfo;
        this.systemInfo = systemInfo;
        this.fileLoadSequence = fileLoadSequence;
        this.context = context;
        this.roomId = roomId;
        this.pkUrl = pkUrl;
        this.extra = extra;
        this.avatarSuffix = avatarSuffix;
        this.gameData = gameData;
        this.createObjectByPass = createObjectByPass;
        this.functionByPass = functionByPass;
        this.ext = ext;
    }
}
