// Stand-in for the host app's short service accessor (com.yy.appbase.ServiceManagerProxy).
package com.yy.appbase;

public final class ServiceManagerProxy {
    public static <T> T getService(Class<T> clazz) {
        return com.yy.appbase.service.ServiceManagerProxy.getService(clazz);
    }
}
