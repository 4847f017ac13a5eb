// Stand-in for the host app's video recorder (com.yy.hiyo.videorecord.IVideoRecord).
package com.yy.hiyo.videorecord;

import com.yy.hiyo.videorecord.bean.CreateExporterConfig;

public interface IVideoRecord {
    IVideoExport createExporterNew(CreateExporterConfig config, IExportRecordCallback callback);

    interface IAddEffectCallback {
        void onSuccess(int id);

        void onFail(int code);
    }
}
