package atak.core;

import android.content.Context;

import com.galdetix.android.missionpackage.file.MissionPackageManifest;
import com.galdetix.coremap.filesystem.FileSystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the host map app's mission packages: saving one writes a zip of its files into the
 * host's data package folder.
 */
public class mv {
    public static final String PACKAGE_DIR = "datapackage";

    public static MissionPackageManifest a(String name) {
        return new MissionPackageManifest(name);
    }

    public static File a(Context context, MissionPackageManifest manifest, Class<?> callback) {
        File dir = FileSystemUtils.getItem(PACKAGE_DIR);
        dir.mkdirs();
        File zip = new File(dir, manifest.getName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            byte[] buffer = new byte[4096];
            for (File file : manifest.getFiles()) {
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n = in.read(buffer); n >= 0; n = in.read(buffer))
                        out.write(buffer, 0, n);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            android.util.Log.e("MissionPackage", "failed to save " + zip, e);
            return null;
        }
        return zip;
    }
}
