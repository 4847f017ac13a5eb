// Stand-in for the host app's bitmap decode helper (com.yy.base.imageloader.ImageUtil).
package com.yy.base.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    /** Decodes a local image file, sampled down to fit config. */
    public static Bitmap decodeSampledBitmapFile(String path, ImageConfig config, boolean rgb565) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        while (o.outWidth / (sample * 2) >= config.maxWidth || o.outHeight / (sample * 2) >= config.maxHeight) {
            sample *= 2;
        }
        o.inJustDecodeBounds = false;
        o.inSampleSize = sample;
        o.inPreferredConfig = rgb565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, o);
    }
}
