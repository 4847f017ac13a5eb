/*
 * Implementers must handle the four tool requests, each keyed by the game context. The two channel
 * events have empty default bodies, so implementers that ignore the proxy channel need not
 * override them.
 */
package com.yy.game.porxy.proxy;

/**
 * 处理游戏经代理调用 App 的工具能力 (本地存取数据、下载文件、取图片), 以及代理通道的事件
 */
public interface ProxyCallbackHandler {

    void gameSaveDataToLocal(String context, String key, String value);

    void gameLoadDataFromLocal(String context, String key);

    void gameDownloadFile(String context, String fileUrl, String toFilePath, int priority);

    void getImageData(String context, String imageUrl, int width, int height);

    default void appChannelStateChanged(String channelKey, long index, int state) {
    }

    default void appReceiveData(String channelKey, byte[] jsonBytes, byte[] protobufBytes) {
    }
}
