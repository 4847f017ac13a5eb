// Stand-in for the host app's file helpers (com.yy.base.utils.YYFileUtils).
package com.yy.base.utils;

import com.yy.base.env.RuntimeContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

public class YYFileUtils {
    public static String getYYTempDir() {
        File dir = new File(RuntimeContext.sApplicationContext.getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean isFileExisted(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static void ensureFileDirExists(String path) {
        new File(path).mkdirs();
    }

    public static boolean createDir(String path, boolean noMedia) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getFileName(String path) {
        return path == null ? "" : new File(path).getName();
    }

    /** Deletes a file or a whole directory tree. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return file.delete();
    }

    /** Deletes everything in dir except the given paths. */
    public static void removeDirFiles(String dir, String... keep) {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        List<String> keepList = Arrays.asList(keep);
        for (File c : children) {
            if (!keepList.contains(c.getAbsolutePath()) && !keepList.contains(c.getPath())) {
                delete(c);
            }
        }
    }

    public static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    public static byte[] readBytes(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    public static void writeBytesToFile(File file, byte[] data, boolean append) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file, append)) {
            out.write(data);
        }
    }

    /** True when the file's MD5 equals md5 (and its length equals size when size > 0). */
    public static boolean checkFileMd5(File file, String md5, long size) {
        if (file == null || !file.exists() || md5 == null || (size > 0 && file.length() != size)) {
            return false;
        }
        return md5.equalsIgnoreCase(MD5Utils.fileMd5(file));
    }

    public static long getSDCardAvailableSize() {
        return RuntimeContext.sApplicationContext.getFilesDir().getUsableSpace();
    }
}
