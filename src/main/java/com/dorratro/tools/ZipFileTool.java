package com.dorratro.tools;

import java.io.File;

public class ZipFileTool {

    /**
     * The output file of a zip entry under baseDir; the folders on its way are made.
     */
    public static File getRealFileName(String baseDir, String entryName) {
        File file = new File(baseDir, entryName);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
