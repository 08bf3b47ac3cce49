/*
 * Deletes a file or a whole directory tree, depth first.
 */
package app.common;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /** Deletes the directory and everything under it. */
    public static void deleteDirectory(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // This is null for a plain file, which ends the recursion. Children go first because a
        // non-empty directory can't be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
