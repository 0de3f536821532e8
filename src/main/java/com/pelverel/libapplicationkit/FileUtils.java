/*
 * Checks for and deletes regular files by path. A directory or a missing path gives false in both
 * methods.
 */
package com.pelverel.libapplicationkit;

import java.io.File;

public class FileUtils {

	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static boolean isFileExist(String path) {
		return new File(path).isFile();
	}
}
