// Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer.hago.SVGAVideoEntity); this host parses none.
package com.opensource.svgaplayer.hago;

public class SVGAVideoEntity {
}
