// Stand-in for the host app's com.opensource.svgaplayer.hago.SVGACallback (skeleton: members still to write).
package com.opensource.svgaplayer.hago;

public class SVGACallback {
}
