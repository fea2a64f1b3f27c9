/*
 * Stand-in for the e-book engine's application class (the engine is outside code that is not served): it
 * only keeps rootPath, the folder of the app's own files on external storage (ending in "/"). The app's
 * XDApplication extends it.
 */
package com.l.engine.main;

import android.app.Application;
import android.os.Environment;

public class EBookEngineApplication extends Application {

	public static String rootPath = makeRootPath();

	@Override
	public void onCreate() {
		super.onCreate();
		// The storage may have changed since the class was loaded.
		rootPath = makeRootPath();
	}

	private static String makeRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/EBookEngine/";
	}
}
