// Stand-in for the host app's business controller base (com.yy.appbase.core.DefaultController).
package com.yy.appbase.core;

import com.yy.appbase.service.IServiceManager;
import com.yy.appbase.service.ServiceManagerProxy;
import com.yy.framework.core.AbstractController;
import com.yy.framework.core.Environment;

public class DefaultController extends AbstractController {
    public DefaultController(Environment env) {
        super(env);
    }

    public IServiceManager getServiceManager() {
        return ServiceManagerProxy.getServiceManager();
    }

    public void destroy() {
    }
}
