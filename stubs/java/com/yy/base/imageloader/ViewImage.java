// Stand-in for the host app's bitmap saver (com.yy.base.imageloader.ViewImage).
package com.yy.base.imageloader;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public class ViewImage {
    /** Writes bitmap to dir/name; returns the file path, or null on failure. */
    public static String saveImgToLocal(Bitmap bitmap, String name, String dir, Bitmap.CompressFormat format) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}
