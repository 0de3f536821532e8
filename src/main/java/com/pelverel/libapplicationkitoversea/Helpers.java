package com.pelverel.libapplicationkitoversea;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Names and locates the expansion (OBB) files.
 */
public class Helpers {

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * The file's place in <external storage>/Android/obb/<package>/.
	 */
	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/obb/" + c.getPackageName()
				+ File.separator + fileName;
	}

	/**
	 * True when the file is there with exactly fileSize bytes; a file of another size is deleted
	 * when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
