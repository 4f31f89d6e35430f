package com.galdetix.android.missionpackage.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host map app's mission package contents: a name and a list of files.
 */
public class MissionPackageManifest {
    private final String name;
    private final List<File> files = new ArrayList<>();

    public MissionPackageManifest(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<File> getFiles() {
        return files;
    }

    public void addFile(File file, String parentUid) {
        files.add(file);
    }
}
