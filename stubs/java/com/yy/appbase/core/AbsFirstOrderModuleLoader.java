// Stand-in for the host app's module loader base (com.yy.appbase.core.AbsFirstOrderModuleLoader); the host calls these in order.
package com.yy.appbase.core;

public abstract class AbsFirstOrderModuleLoader {
    public void afterEnvInit() {
    }

    public void afterStartup() {
    }

    public void afterStartupOneSecond() {
    }

    public void afterStartupThreeSecond() {
    }

    public void afterStartupFiveSecond() {
    }

    public void afterStartupTenSecond() {
    }
}
