/*
 * Keeps one static folder name shared by all callers and resolves it against
 * EBookEngineApplication.rootPath; setDirectory changes the folder that every later getFolder call
 * returns.
 */
package com.belvatix.xd.model.wifi;

import com.l.engine.main.EBookEngineApplication;

import java.io.File;

/**
 * The folder, under the engine's root path, that files uploaded over WiFi are kept in.
 */
public class WebDirectory {

	private static String directory = "wifibooks/";

	/** Sets the folder's name relative to the root path, e.g. "wifibooks/". */
	public static void setDirectory(String dir) {
		directory = dir;
	}

	public static String getDirectory() {
		return directory;
	}

	/** The folder itself: EBookEngineApplication.rootPath + the directory. */
	public static File getFolder() {
		// The two parts are joined as plain strings, so rootPath needs its trailing separator for
		// the folder to lie inside it.
		return new File(EBookEngineApplication.rootPath + directory);
	}
}
