/*
 * Builds a launcher shortcut for a file in two intents: an inner ACTION_VIEW intent that opens the
 * file by its MIME type, and an INSTALL_SHORTCUT broadcast that carries it with the file's name
 * and category icon. The broadcast is fire-and-forget: nothing reports whether a launcher added
 * the shortcut.
 */
package com.belvatix.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.xd.vfs.util.ExtensionUtils;

import java.io.File;

/**
 * Puts a file on the launcher's desktop.
 */
public final class ShortcutUtils {
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	private ShortcutUtils() {
	}

	/**
	 * Sends the launcher a shortcut named after the file, with the desktop icon of its category,
	 * that opens the file in a viewer for its type.
	 */
	public static void addToDesktop(Context context, String path) {
		File file = new File(path);
		Intent open = new Intent(Intent.ACTION_VIEW);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ExtensionUtils.getExtension(path));
		open.setDataAndType(Uri.fromFile(file), mime != null ? mime : "*/*");
		// NEW_TASK is needed because the launcher starts this intent outside any task of this app.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, file.getName());
		// "duplicate" false asks the launcher not to add a second shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource
				.fromContext(context, ThumbnailLoader.getDesktopIconRes(context, path)));
		// The call returns nothing, so success cannot be checked here.
		context.sendBroadcast(shortcut);
	}
}
