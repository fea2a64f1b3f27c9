/*
 * Static helpers for path strings and device storage. They take the extension, name and title from
 * a path, join and normalize slash-separated paths, and list the primary and extra storage volumes
 * as StorageInfo. They also pick a file's icon, reading apk files through the PackageManager.
 */
package com.belvatix.xd.vfs.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.xd.coredata.ViewMode;
import com.belvatix.xd.vfs.storage.StorageInfo;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Names, extensions and paths of files, and the storages of the device.
 */
public final class ExtensionUtils {
	private ExtensionUtils() {
	}

	/**
	 * The extension after the last dot of the name or path, lower case and without the dot: "pdf"
	 * for "/a/Book.PDF", "" when there is none.
	 */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		// Taken from the last name only, so a dot in a folder name, as in "/a.b/c", gives no
		// extension.
		String fileName = getFileName(name);
		int dot = fileName.lastIndexOf('.');
		// Locale.US keeps lower-casing independent of the device language; "a.tar.gz" gives "gz".
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
	}

	/**
	 * The last part of a path: "c.txt" for "/a/b/c.txt".
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return "";
		}
		int slash = path.lastIndexOf('/');
		// A path with no slash is already a name and comes back whole.
		return slash < 0 ? path : path.substring(slash + 1);
	}

	/**
	 * The name without its extension: "song" for "song.mp3". A name whose only dot leads it
	 * (".nomedia") is kept whole.
	 */
	public static String toTitle(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		// dot > 0 instead of >= 0 keeps dot-files whole; "a.b.c" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * The parts joined by single slashes: ["/storage", "a", "b"] and ["", "storage/", "a", "b"]
	 * both give "/storage/a/b".
	 */
	public static String buildPath(List parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			// Slashes go only between parts. Doubled slashes from parts that already carry one are
			// collapsed afterwards by normalizePath.
			if (i > 0) {
				sb.append('/');
			}
			sb.append(parts.get(i));
		}
		return normalizePath(sb.toString());
	}

	/**
	 * Same as buildPath.
	 */
	public static String joinPath(List parts) {
		return buildPath(parts);
	}

	/**
	 * Runs of slashes become one and a trailing slash is dropped, except for the root "/".
	 */
	public static String normalizePath(String path) {
		if (path == null) {
			return null;
		}
		// The regex collapses any run of two or more slashes: "/a//b///c/" becomes "/a/b/c/", and
		// then the trailing slash is dropped.
		String p = path.replaceAll("/{2,}", "/");
		// The length check keeps a bare "/" as the root.
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * Whether the app can handle the entry: an existing file or folder.
	 */
	public static boolean isSupported(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** The primary external storage's root path. */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The first extra storage's root path, or "" when there is none.
	 */
	public static String getExtStoragePath() {
		List<StorageInfo> extra = getExtraStorages();
		// The first volume in SECONDARY_STORAGE order that passed getExtraStorages' checks.
		return extra.isEmpty() ? "" : extra.get(0).path;
	}

	/** The primary external storage, or null when it is not there. */
	public static StorageInfo getPrimaryStorage() {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.exists()) {
			return null;
		}
		return new StorageInfo(root.getAbsolutePath());
	}

	/**
	 * The other storages that are mounted (SD cards named in SECONDARY_STORAGE), each a readable
	 * folder other than the primary one.
	 */
	public static List<StorageInfo> getExtraStorages() {
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		// The variable holds colon-separated mount paths; unset or empty means there are no extra
		// volumes.
		String env = System.getenv("SECONDARY_STORAGE");
		if (env == null || env.length() == 0) {
			return list;
		}
		String primary = getSdcardPath();
		for (String p : env.split(":")) {
			File dir = new File(p);
			// Skips empty segments from leading or doubled colons, the primary storage's path, and
			// entries that are not readable folders.
			if (p.length() > 0 && !p.equals(primary) && dir.isDirectory() && dir.canRead()) {
				list.add(new StorageInfo(dir.getAbsolutePath()));
			}
		}
		return list;
	}

	/**
	 * The icon of the app in an apk file, or the apk placeholder when it can't be read.
	 */
	public static Drawable getApkIcon(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info != null && info.applicationInfo != null) {
				ApplicationInfo ai = info.applicationInfo;
				// Points the ApplicationInfo at the archive itself, so loadIcon reads the icon
				// from the apk file rather than from an installed package.
				ai.sourceDir = path;
				ai.publicSourceDir = path;
				return ai.loadIcon(pm);
			}
		} catch (Exception e) {
			// 读取失败时用默认图标
		}
		return context.getResources().getDrawable(R.drawable.desktop_lancuher_apk);
	}

	/**
	 * The icon of a file: an apk's own icon, else the thumbnail or type icon of the file.
	 */
	public static Drawable getIcon(Context context, String path) {
		// The extension is lower-cased, so "App.APK" also gets the apk icon.
		if ("apk".equals(getExtension(path))) {
			return getApkIcon(context, path);
		}
		return ThumbnailLoader.getThumbnailDrawable(context, path, ViewMode.LIST);
	}
}
