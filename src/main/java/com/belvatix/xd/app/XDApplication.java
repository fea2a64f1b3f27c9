/*
 * An Application subclass that stores itself in a static field in onCreate and carries two shared
 * holders: operationData, the selection handed to the folder picker, and a string map of values
 * kept for the whole run. getInstance returns null until onCreate has run.
 */
package com.belvatix.xd.app;

import com.l.engine.main.EBookEngineApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The application. It hands the selected items from an edit panel or viewer to the folder picker
 * (operationData) and keeps small values for the whole run (the main table).
 */
public class XDApplication extends EBookEngineApplication {
	private static XDApplication instance;

	/** The selection, by list position, that the folder picker works on; it clears it. */
	public Map operationData;

	/**
	 * The map is returned directly, so every caller reads and changes this same map; it lasts as
	 * long as the process.
	 */
	private final HashMap<String, String> mainTable = new HashMap<String, String>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static XDApplication getInstance() {
		return instance;
	}

	/** Values kept for the run, e.g. "key_local": the local browser's last folder. */
	public Map<String, String> getMainTable() {
		return mainTable;
	}
}
