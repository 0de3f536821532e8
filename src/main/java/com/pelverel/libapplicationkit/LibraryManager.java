package com.pelverel.libapplicationkit;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads a native library, preferring a copy downloaded to the SD card over the shipped one.
 */
public class LibraryManager {
	private static final String TAG = LibraryManager.class.getSimpleName();

	/**
	 * A library at sdPath is copied into the private "libs" folder as localName and loaded from
	 * there; otherwise the shipped libName is loaded. A failed load is logged and the start goes on.
	 */
	public static void loadFromSdCard(Context context, String sdPath, String localName, String libName) {
		try {
			File downloaded = new File(sdPath);
			if (downloaded.isFile()) {
				File local = new File(context.getDir("libs", Context.MODE_PRIVATE), localName);
				copy(downloaded, local);
				System.load(local.getAbsolutePath());
				Logger.d(TAG, "loaded " + local.getAbsolutePath());
			} else {
				System.loadLibrary(libName);
				Logger.d(TAG, "loaded " + libName);
			}
		} catch (Throwable e) {
			Logger.e(TAG, "cannot load " + libName + ": " + e);
		}
	}

	private static void copy(File from, File to) throws Exception {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
