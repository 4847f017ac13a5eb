// Stand-in for the host app's notification observer (com.yy.framework.core.INotify).
package com.yy.framework.core;

public interface INotify {
    void notify(Notification notification);
}
