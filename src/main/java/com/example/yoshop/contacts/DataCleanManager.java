package com.example.yoshop.contacts;

import android.content.Context;

import java.io.File;

/** Clears the app's caches and a folder of its own. */
public class DataCleanManager {

	/** Deletes the contents of the internal and external cache dirs and of the given folder. */
	public static void cleanApplicationData(Context context, String filePath) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		deleteContents(new File(filePath));
	}

	private static void deleteContents(File dir) {
		// A null folder is skipped, and so is a path that does not list as a folder.
		// getExternalCacheDir returns null when external storage is not available.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Subfolders are emptied first because File.delete fails on a non-empty folder. The
			// top folders themselves are kept.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
