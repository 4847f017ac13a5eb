// Stand-in for the host app's service locator (com.yy.appbase.service.ServiceManagerProxy): services made on first use and kept.
package com.yy.appbase.service;

import com.yy.framework.core.Environment;

import java.util.HashMap;
import java.util.Map;

public final class ServiceManagerProxy {
    private static volatile Manager sManager;
    private static volatile Environment sEnv;

    /** Called by the host once its Environment exists; registers the host's own services. */
    public static void setup(Environment env) {
        Manager m = new Manager(env);
        m.setService(IControllerRegistryService.class, (e, sm) -> new ControllerRegistryService(e));
        HostServices.register(m);
        sEnv = env;
        sManager = m;
    }

    public static Environment getEnvironment() {
        return sEnv;
    }

    public static boolean hadInit() {
        return sManager != null;
    }

    public static IServiceManager getServiceManager() {
        return sManager;
    }

    public static IServiceManager getInstance() {
        return sManager;
    }

    /** The service types set so far, for the host to print. */
    public static java.util.Set<Class<?>> getServiceTypes() {
        return sManager.mCreators.keySet();
    }

    public static <T> T getService(Class<T> clazz) {
        Manager m = sManager;
        return m == null ? null : m.getService(clazz);
    }

    private static final class Manager implements IServiceManager {
        private final Environment mEnv;
        private final Map<Class<?>, IServiceCreator<?>> mCreators = new HashMap<>();
        private final Map<Class<?>, Object> mServices = new HashMap<>();

        Manager(Environment env) {
            mEnv = env;
        }

        @Override
        public synchronized <T> T getService(Class<T> clazz) {
            Object s = mServices.get(clazz);
            if (s == null) {
                IServiceCreator<?> creator = mCreators.get(clazz);
                if (creator == null) {
                    return null;
                }
                s = creator.createService(mEnv, this);
                mServices.put(clazz, s);
            }
            return clazz.cast(s);
        }

        @Override
        public synchronized <T> void setService(Class<T> clazz, IServiceCreator<T> creator) {
            mCreators.put(clazz, creator);
            mServices.remove(clazz);
        }
    }
}
