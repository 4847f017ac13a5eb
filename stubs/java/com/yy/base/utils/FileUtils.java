// Stand-in for the host app's path-based file helpers (com.yy.base.utils.FileUtils).
package com.yy.base.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
        return file;
    }

    public static boolean delete(String path) {
        return YYFileUtils.delete(new File(path));
    }
}
