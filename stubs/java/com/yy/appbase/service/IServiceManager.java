// Stand-in for the host app's service manager (com.yy.appbase.service.IServiceManager).
package com.yy.appbase.service;

import com.yy.framework.core.Environment;

public interface IServiceManager {
    <T> T getService(Class<T> clazz);

    <T> void setService(Class<T> clazz, IServiceCreator<T> creator);

    interface IServiceCreator<T> {
        T createService(Environment env, IServiceManager manager);
    }
}
