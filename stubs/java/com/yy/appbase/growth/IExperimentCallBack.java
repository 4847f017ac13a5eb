// Stand-in for the host app's experiment result callback (com.yy.appbase.growth.IExperimentCallBack).
package com.yy.appbase.growth;

public interface IExperimentCallBack {
    void onNotify(Object data);
}
