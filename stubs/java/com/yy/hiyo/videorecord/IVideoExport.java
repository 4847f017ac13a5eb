// Stand-in for the host app's video exporter (com.yy.hiyo.videorecord.IVideoExport).
package com.yy.hiyo.videorecord;

import com.yy.hiyo.videorecord.bean.EffectConfig;

public interface IVideoExport {
    void addEffect(EffectConfig config);

    void export();

    void destroy();
}
