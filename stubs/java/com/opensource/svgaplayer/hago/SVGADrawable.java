// Stand-in for the host app's com.opensource.svgaplayer.hago.SVGADrawable (skeleton: members still to write).
package com.opensource.svgaplayer.hago;

public class SVGADrawable {
}
