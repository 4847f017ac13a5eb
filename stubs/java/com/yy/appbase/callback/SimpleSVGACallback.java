// Stand-in for the host app's empty SVGA callback adapter (com.yy.appbase.callback.SimpleSVGACallback).
package com.yy.appbase.callback;

import com.opensource.svgaplayer.hago.SVGACallback;

public class SimpleSVGACallback implements SVGACallback {
    @Override
    public void onFinished() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRepeat() {
    }

    @Override
    public void onStep(int frame, double percentage) {
    }
}
