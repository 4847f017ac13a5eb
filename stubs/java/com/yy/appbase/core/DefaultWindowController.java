// Stand-in for the host app's window controller base (com.yy.appbase.core.DefaultWindowController).
package com.yy.appbase.core;

import com.yy.framework.core.Environment;

public class DefaultWindowController extends DefaultController {
    public DefaultWindowController(Environment env) {
        super(env);
    }
}
