package com.sydato.ppbase.utils.downloadZip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers of the download services.
 */
public class Tools {

    /**
     * Creates the directory (and its parents) when missing; returns its absolute path.
     */
    public static String isExistDir_html(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The files directly in path; empty when path is no directory.
     */
    public static List<File> getFilesInDirectory(String path) {
        List<File> files = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Deletes path with everything under it.
     */
    public static boolean deleteDirectory(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
