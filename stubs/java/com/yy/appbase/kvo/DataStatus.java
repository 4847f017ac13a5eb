// Stand-in for the host app's load-state holder (com.yy.appbase.kvo.DataStatus).
package com.yy.appbase.kvo;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class DataStatus extends KvoSource {
    public static final int NONE = 0;
    public static final int SUCCESS = 1;
    public static final int FAIL = 2;

    @KvoFieldAnnotation(name = "status")
    public int status = NONE;

    public void success() {
        setValue("status", SUCCESS);
    }

    public void fail() {
        setValue("status", FAIL);
    }
}
