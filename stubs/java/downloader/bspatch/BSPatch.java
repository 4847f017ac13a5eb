// Stand-in for the host app's native bspatch (downloader.bspatch.BSPatch): applies a classic BSDIFF40 patch (bzip2 blocks via commons-compress).
package downloader.bspatch;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class BSPatch {
    public static final int OK = 1;
    public static final int ERROR_CORRUPT = -1;

    /**
     * Writes newFile = oldFile + patch. {@code patchOffset} is where the BSDIFF40 data starts in patchFile.
     * Returns {@link #OK}, or {@link #ERROR_CORRUPT} for a malformed patch.
     */
    public static int patchFast(File oldFile, File newFile, File patchFile, int patchOffset) throws IOException {
        byte[] old = Files.readAllBytes(oldFile.toPath());
        byte[] all = Files.readAllBytes(patchFile.toPath());
        byte[] patch = Arrays.copyOfRange(all, patchOffset, all.length);
        if (patch.length < 32 || !new String(patch, 0, 8, "US-ASCII").equals("BSDIFF40")) {
            return ERROR_CORRUPT;
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length || newSize > Integer.MAX_VALUE) {
            return ERROR_CORRUPT;
        }
        byte[] out = new byte[(int) newSize];
        try (DataInputStream ctrl = block(patch, 32, ctrlLen);
             DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
             DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen)) {
            byte[] buf = new byte[8];
            long newPos = 0;
            long oldPos = 0;
            while (newPos < newSize) {
                long[] c = new long[3];
                for (int i = 0; i < 3; i++) {
                    ctrl.readFully(buf);
                    c[i] = offtin(buf, 0);
                }
                if (c[0] < 0 || c[1] < 0 || newPos + c[0] + c[1] > newSize) {
                    return ERROR_CORRUPT;
                }
                diff.readFully(out, (int) newPos, (int) c[0]);
                for (int i = 0; i < c[0]; i++) {
                    long o = oldPos + i;
                    if (o >= 0 && o < old.length) {
                        out[(int) (newPos + i)] += old[(int) o];
                    }
                }
                newPos += c[0];
                oldPos += c[0];
                extra.readFully(out, (int) newPos, (int) c[1]);
                newPos += c[1];
                oldPos += c[2];
            }
        } catch (java.io.EOFException e) {
            return ERROR_CORRUPT;
        }
        File dir = newFile.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (OutputStream os = new FileOutputStream(newFile)) {
            os.write(out);
        }
        return OK;
    }

    private static DataInputStream block(byte[] data, long offset, long length) throws IOException {
        InputStream raw = new ByteArrayInputStream(data, (int) offset, (int) length);
        return new DataInputStream(new BZip2CompressorInputStream(raw));
    }

    private static long offtin(byte[] b, int off) {
        long y = b[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (b[off + i] & 0xFF);
        }
        return (b[off + 7] & 0x80) != 0 ? -y : y;
    }
}
