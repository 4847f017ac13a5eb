// Stand-in for the host app's bitmap helper (com.yy.base.utils.BitmapUtils).
package com.yy.base.utils;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /** Decodes base64 image data into a file of the temp dir; returns its path, or "" on failure. */
    public static String base64ToFile(String base64, String name) {
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            File file = new File(YYFileUtils.getYYTempDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(data, Base64.DEFAULT));
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }
}
