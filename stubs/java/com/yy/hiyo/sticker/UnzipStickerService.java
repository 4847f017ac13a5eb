// Stand-in for the host app's sticker service: unpacks a sticker zip next to it and hands back the folder.
package com.yy.hiyo.sticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UnzipStickerService implements IStickerService {
    @Override
    public void getPathByZip(String zipPath, IStickerUnzipListener listener) {
        File zip = new File(zipPath);
        File dir = new File(zip.getParentFile(), zip.getName().replaceAll("\\.zip$", "") + "_sticker");
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath())) {
                    throw new IOException("bad entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
            listener.onSuccess(dir.getAbsolutePath());
        } catch (IOException e) {
            listener.onFailed(zipPath);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
