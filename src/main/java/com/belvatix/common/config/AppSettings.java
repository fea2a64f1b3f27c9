/*
 * A singleton that holds a few user preferences in the "xd_app_settings" SharedPreferences file
 * and classifies paths into FileCategory values. Each preference is read and written on demand
 * through the stored application context, so getInstance must have been given a context before any
 * getter runs. Classification first asks FileUtils.getFileType, which decides media files. Only
 * when that returns null does it fall back to the extension table filled in the static block.
 */
package com.belvatix.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.belvatix.xd.coredata.player.PlayMode;
import com.belvatix.xd.vfs.FileCategory;
import com.belvatix.xd.vfs.FileInfo;
import com.belvatix.xd.vfs.FileUtils;
import com.belvatix.xd.vfs.util.ExtensionUtils;

import java.util.HashMap;

/**
 * The app's own settings (first run, show hidden files, music play mode), kept in
 * SharedPreferences, and the category of a file by its extension.
 */
public class AppSettings {
	private static final String PREFS = "xd_app_settings";
	private static final String KEY_FIRST_RUN = "first_run";
	private static final String KEY_SHOW_HIDDEN = "show_hidden";
	private static final String KEY_PLAY_MODE = "play_mode";

	/**
	 * Keys are extensions without the dot; putting the same extension twice keeps the later
	 * category.
	 */
	private static final HashMap<String, FileCategory> CATEGORIES = new HashMap<String, FileCategory>();

	static {
		put(FileCategory.Ebook, "txt", "epub", "umd");
		put(FileCategory.Document, "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "html",
				"htm");
		put(FileCategory.Archive, "zip", "7z", "rar", "tar", "gz");
		put(FileCategory.Apk, "apk");
	}

	private static void put(FileCategory category, String... extensions) {
		for (String ext : extensions) {
			CATEGORIES.put(ext, category);
		}
	}

	private static AppSettings instance;
	private Context context;

	private AppSettings(Context context) {
		// The application context is kept, not the caller itself, so the static instance does not
		// hold an activity.
		this.context = context.getApplicationContext();
	}

	/**
	 * The one settings object, kept on the application context of the latest caller.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		} else {
			// Each call replaces the stored context with the caller's application context, which
			// is the same object within one process.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * The preferences are looked up on every call, so they always come through the current
	 * context.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** True until the intro has been passed once. */
	public boolean isFirstRun() {
		return prefs().getBoolean(KEY_FIRST_RUN, true);
	}

	public void setFirstRun(boolean firstRun) {
		prefs().edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
	}

	/** Whether lists show hidden files; off at first. */
	public boolean isShowHidden() {
		return prefs().getBoolean(KEY_SHOW_HIDDEN, false);
	}

	public void setShowHidden(boolean showHidden) {
		prefs().edit().putBoolean(KEY_SHOW_HIDDEN, showHidden).apply();
	}

	/** The music player's play mode; in order at first. */
	public PlayMode getPlayMode() {
		try {
			// A stored name that matches no PlayMode constant makes valueOf throw, and ORDER is
			// returned instead.
			return PlayMode.valueOf(prefs().getString(KEY_PLAY_MODE, PlayMode.ORDER.name()));
		} catch (IllegalArgumentException e) {
			return PlayMode.ORDER;
		}
	}

	public void setPlayMode(PlayMode mode) {
		prefs().edit().putString(KEY_PLAY_MODE, mode.name()).apply();
	}

	/**
	 * The category of a path (or of a bare ".ext") by its extension; Other when none fits.
	 */
	public FileCategory getFileCategory(String path) {
		// Any non-null FileInfo counts as media: whatever is neither audio nor video is taken as a
		// picture, and the extension table is never consulted for it.
		FileInfo info = FileUtils.getFileType(path);
		if (info != null) {
			if (FileUtils.isAudioFileType(info.fileType)) {
				return FileCategory.Audio;
			} else if (FileUtils.isVideoFileType(info.fileType)) {
				return FileCategory.Video;
			}
			return FileCategory.Picture;
		}
		// The table is looked up with ExtensionUtils.getExtension's result; "a/b.epub" gives
		// Ebook, and an extension not in the table gives Other.
		FileCategory category = CATEGORIES.get(ExtensionUtils.getExtension(path));
		return category != null ? category : FileCategory.Other;
	}
}
