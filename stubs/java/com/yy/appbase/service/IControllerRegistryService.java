// Stand-in for the host app's lazy controller registry (com.yy.appbase.service.IControllerRegistryService).
package com.yy.appbase.service;

import com.yy.framework.core.AbstractController;
import com.yy.framework.core.Environment;

public interface IControllerRegistryService {
    /**
     * The controller is created the first time one of msgIds / notifyIds arrives, then receives it and every later one.
     * A notify id or-ed with 0x40000000 is only handed to an already created controller and never creates it.
     */
    <T extends AbstractController> void registerController(int[] msgIds, int[] notifyIds, Class<T> clazz,
                                                           IControllerCreator<T> creator);

    interface IControllerCreator<T extends AbstractController> {
        T create(Environment env);
    }
}
