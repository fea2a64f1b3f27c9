/*
 * Reads and writes per-list display settings in a private SharedPreferences file. Keys are built
 * from the list's sort type number, so each list keeps its own order and grouping. Grouping and
 * order are saved by separate calls and read back together by getSetting.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each list's FileListSetting in SharedPreferences, one per sort type. A list that saved
 * nothing gets ascending order grouped by name.
 */
public class SettingsManager {
	private static final String PREFS = "xd_list_settings";
	private static SettingsManager instance;
	private Context context;

	private SettingsManager(Context context) {
		// Only the application context is kept, so the single manager never holds an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The one manager, kept on the application context of the latest caller.
	 */
	public static synchronized SettingsManager getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsManager(context);
		} else {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The saved setting of the list numbered sortType. */
	public FileListSetting getSetting(int sortType) {
		SharedPreferences sp = prefs();
		FileListSetting setting = new FileListSetting();
		setting.setSortType(sortType);
		// Keys are "ascending_" or "group_" plus the number; sort type 2 reads "ascending_2" and
		// "group_2".
		setting.setAscending(sp.getBoolean("ascending_" + sortType, true));
		try {
			setting.setGroupMode(GroupMode.valueOf(sp.getString("group_" + sortType,
					GroupMode.GroupByName.name())));
		} catch (IllegalArgumentException e) {
			setting.setGroupMode(GroupMode.GroupByName);
		}
		return setting;
	}

	/** Saves the grouping of the setting's list; its order stays as saved. */
	public void saveSetting(FileListSetting setting) {
		// apply writes in the background, while the same preferences object already returns the
		// new value to a getSetting call made right after.
		prefs().edit().putString("group_" + setting.getSortType(),
				setting.getGroupMode().name()).apply();
	}

	/** Saves the order of the setting's list; its grouping stays as saved. */
	public void saveOrder(FileListSetting setting) {
		prefs().edit().putBoolean("ascending_" + setting.getSortType(),
				setting.isAscending()).apply();
	}

	/** A sort manager on the same context. */
	public SortManager getSortManager() {
		return new SortManager(context);
	}
}
