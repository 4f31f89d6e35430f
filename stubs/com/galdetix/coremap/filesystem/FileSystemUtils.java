package com.galdetix.coremap.filesystem;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Stand-in for the host map app's file helpers. The host keeps its files in one folder on
 * external storage.
 */
public class FileSystemUtils {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    private static final String HOST_DIR = "mapdata";

    public static File getItem(String path) {
        return new File(new File(Environment.getExternalStorageDirectory(), HOST_DIR), path);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static String copyStreamToString(InputStream in, boolean close, Charset charset)
            throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), charset);
        } finally {
            if (close)
                in.close();
        }
    }
}
