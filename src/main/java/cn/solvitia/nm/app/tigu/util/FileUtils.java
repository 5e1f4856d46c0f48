package cn.solvitia.nm.app.tigu.util;

import java.io.File;

public class FileUtils {

	/**
	 * Makes sure the folder of path exists. A path ending in "/" is itself the folder; any other
	 * path names a file, whose parent folder is made. True when the folder exists afterwards.
	 */
	public static boolean makeDirs(String path) {
		if (path == null) {
			return false;
		}
		File dir = path.endsWith(File.separator) ? new File(path) : new File(path).getParentFile();
		return dir == null || dir.isDirectory() || dir.mkdirs();
	}
}
