package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks GZIP data (map files and cached sprite packs).
 */
public final class Decompressor {

    private Decompressor() {
    }

    /**
     * The unpacked bytes of gzipData; null for null input or data that is not valid GZIP.
     */
    public static byte[] decompress(byte[] gzipData) {
        if (gzipData == null) {
            return null;
        }
        GZIPInputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream(gzipData.length * 4);
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(gzipData));
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            Logger.error("Decompressor.decompress() " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
