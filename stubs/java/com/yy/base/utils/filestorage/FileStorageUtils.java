// Stand-in for the host app's storage dirs and small text files (com.yy.base.utils.filestorage.FileStorageUtils).
package com.yy.base.utils.filestorage;

import android.content.Context;

import com.yy.base.env.RuntimeContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileStorageUtils {
    private static final FileStorageUtils INSTANCE = new FileStorageUtils();

    public static FileStorageUtils getInstance() {
        return INSTANCE;
    }

    private Context ctx() {
        return RuntimeContext.sApplicationContext;
    }

    public String getInternalFileRootDir() {
        return ctx().getFilesDir().getAbsolutePath();
    }

    public String getExternalFileRootDir() {
        File dir = ctx().getExternalFilesDir(null);
        return (dir != null ? dir : ctx().getFilesDir()).getAbsolutePath();
    }

    public File getExternalFileDir(String name) {
        File dir = new File(getExternalFileRootDir(), name);
        dir.mkdirs();
        return dir;
    }

    public String getTempDir() {
        File dir = new File(ctx().getCacheDir(), "tmp");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    private File file(boolean internal, String name) {
        return new File(internal ? getInternalFileRootDir() : getExternalFileRootDir(), name);
    }

    public boolean saveToFile(boolean internal, String content, String name) {
        try {
            File f = file(internal, name);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), (content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public String getStrFromFile(boolean internal, String name) {
        try {
            File f = file(internal, name);
            return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }
}
