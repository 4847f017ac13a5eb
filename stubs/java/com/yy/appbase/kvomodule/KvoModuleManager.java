// Stand-in for the host app's data module registry (com.yy.appbase.kvomodule.KvoModuleManager).
package com.yy.appbase.kvomodule;

import com.yy.appbase.kvomodule.module.UserInfoModule;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.base.event.kvo.KvoSource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class KvoModuleManager {
    private static final Map<Class<?>, Object> MODULES = new ConcurrentHashMap<>();

    static {
        MODULES.put(UserInfoModule.class, new UserInfoModule());
    }

    /** Called by the host: registers a module under its interface; a BizModule gets onCreate now. */
    public static <T> void registerModule(Class<T> clazz, T module) {
        MODULES.put(clazz, module);
        if (module instanceof BizModule) {
            ((BizModule<?>) module).onCreate(ServiceManagerProxy.getServiceManager(), ServiceManagerProxy.getEnvironment());
        }
    }

    public static <T> T getModule(Class<T> clazz) {
        return clazz.cast(MODULES.get(clazz));
    }

    @SuppressWarnings("unchecked")
    public static <D extends KvoSource> D getModuleData(Class<? extends IKvoModule<D>> clazz) {
        Object m = MODULES.get(clazz);
        return m instanceof BizModule ? (D) ((BizModule<?>) m).getData() : null;
    }
}
