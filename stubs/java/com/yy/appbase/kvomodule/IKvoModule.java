// Stand-in for the host app's data-module marker: a module interface names the KvoSource type of its data
// (so KvoModuleManager.getModuleData(X.class) returns that type).
package com.yy.appbase.kvomodule;

import com.yy.base.event.kvo.KvoSource;

public interface IKvoModule<D extends KvoSource> {
}
