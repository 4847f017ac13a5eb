// Stand-in for the host app's honor / head frame service (com.yy.appbase.service.IHonorService).
package com.yy.appbase.service;

public interface IHonorService {
    void getSingleHeadFrame(long uid, OnGetHeadFrameCallback callback);

    String getHeadFrameUrlFromCache(int headFrameId);

    void enterFocusWindow();

    void reportNightCatHonorTask();

    void reportOpenSoundHonorTask();
}
