// Stand-in for the host app's observable head frame of the current user (com.yy.appbase.kvo.HeadFrameType).
package com.yy.appbase.kvo;

import com.yy.base.event.kvo.KvoFieldAnnotation;
import com.yy.base.event.kvo.KvoSource;

public class HeadFrameType extends KvoSource {
    @KvoFieldAnnotation(name = "headFrameType")
    public long headFrameType;
}
