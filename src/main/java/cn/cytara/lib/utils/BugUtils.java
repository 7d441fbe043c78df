/*
 * Lists the plain files of a log folder.
 */
package cn.cytara.lib.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BugUtils {
    /** The log files in dir, or null when there is no such folder. */
    public static List<File> getLog(String dir) {
        // The filter drops subfolders, and listFiles gives null when dir is not a readable folder;
        // an empty folder gives an empty, modifiable list.
        File[] files = new File(dir).listFiles(File::isFile);
        return files == null ? null : new ArrayList<>(Arrays.asList(files));
    }
}
