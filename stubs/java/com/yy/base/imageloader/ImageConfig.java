// Stand-in for the host app's decode size config (com.yy.base.imageloader.ImageConfig).
package com.yy.base.imageloader;

public class ImageConfig {
    public final int maxWidth;
    public final int maxHeight;

    public ImageConfig(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** No size limit: decode at full size. */
    public static ImageConfig fullImageConfig() {
        return new ImageConfig(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
