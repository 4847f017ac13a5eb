// Stand-in for the SVGA player's animation listener (com.opensource.svgaplayer.hago.SVGACallback).
package com.opensource.svgaplayer.hago;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
