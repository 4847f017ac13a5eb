// Stand-in for the host app's experiment request wrapper (com.yy.appbase.growth.ExperimentParam).
package com.yy.appbase.growth;

public class ExperimentParam {
    private final Object mRequest;
    private final IExperimentCallBack mCallBack;

    public ExperimentParam(Object request, IExperimentCallBack callBack) {
        mRequest = request;
        mCallBack = callBack;
    }

    public Object getRequest() {
        return mRequest;
    }

    public IExperimentCallBack getCallBack() {
        return mCallBack;
    }
}
