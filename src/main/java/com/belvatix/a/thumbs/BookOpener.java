/*
 * Opens a file, given as a path or a list row, by classifying it through
 * AppSettings.getFileCategory and then building an Intent in the private open(activity, category,
 * paths, index). Pictures and songs travel as a path list plus the index of the chosen one, so
 * their viewers can page through the list. Video and archives get the single path. Every other
 * category goes to an ACTION_VIEW intent from viewIntent; e-books and documents are written to the
 * reading history first by addToHistory. Both public entry points end in that private method,
 * which catches ActivityNotFoundException so a missing viewer leaves the user where they were.
 */
package com.belvatix.a.thumbs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.FileCategory;
import com.dalderex.reader.XDImageExploreActivity;
import com.dalderex.reader.XDMusicActivity;
import com.dalderex.reader.XDVideoActivity;
import com.hu.p7zip.XDArchiveActivity;
import com.l.core.engine.db.CoreBookDB;
import com.l.core.engine.db.CoreDBHistory;
import com.l.core.util.FileCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens a file in the viewer for its kind: pictures, music, video and archives in the app's own
 * viewers; e-books and documents are recorded in the reading history and, like every other file,
 * handed to the system's viewer.
 */
public class BookOpener {

	/**
	 * Opens one file, e.g. a book on the shelf.
	 */
	public static void open(Activity activity, String path) {
		// A one-element list with index 0 lets a single path take the same route as a list
		// selection.
		ArrayList<String> paths = new ArrayList<String>();
		paths.add(path);
		open(activity, AppSettings.getInstance(activity).getFileCategory(path),
				paths, 0);
	}

	/**
	 * Opens the item at position of a list. A picture or a song brings the list's other pictures
	 * or songs along, so the viewer can page through them.
	 */
	public static void open(Activity activity, View view, List items,
			int position) {
		String path = pathOf((FileItem) items.get(position));
		AppSettings settings = AppSettings.getInstance(activity);
		FileCategory category = settings.getFileCategory(path);
		ArrayList<String> paths = new ArrayList<String>();
		int index = 0;
		// Only pictures and audio collect siblings, and index is the chosen item's place among the
		// kept paths, not its list position. For example, rows [a.jpg, b.txt, c.jpg, d.jpg] with
		// position 2 give paths [a.jpg, c.jpg, d.jpg] and index 1.
		if (category == FileCategory.Picture || category == FileCategory.Audio) {
			for (int i = 0; i < items.size(); i++) {
				String other = pathOf((FileItem) items.get(i));
				if (i == position) {
					index = paths.size();
					paths.add(other);
				} else if (settings.getFileCategory(other) == category) {
					paths.add(other);
				}
			}
		} else {
			paths.add(path);
		}
		open(activity, category, paths, index);
	}

	/**
	 * A FileItem may carry its location in getFilePath or only in getPath; the first non-null one
	 * is used.
	 */
	private static String pathOf(FileItem item) {
		return item.getFilePath() != null ? item.getFilePath() : item.getPath();
	}

	private static void open(Activity activity, FileCategory category,
			ArrayList<String> paths, int index) {
		// The path at index is all that video, archive and the system viewer receive; the full
		// list goes only to the picture and music viewers.
		String path = paths.get(index);
		Intent intent;
		if (category == FileCategory.Picture) {
			intent = new Intent(activity, XDImageExploreActivity.class);
			// The list and its index travel together as the picture viewer's extras; the index
			// must point into this same list.
			intent.putStringArrayListExtra("com.belvatix.image.lists", paths);
			intent.putExtra("com.belvatix.image.index", index);
		} else if (category == FileCategory.Audio) {
			intent = new Intent(activity, XDMusicActivity.class);
			intent.setAction("com.belvatix.xd.MUSIC");
			intent.putStringArrayListExtra("com.belvatix.xd.music.lists.data",
					paths);
			intent.putExtra("com.belvatix.xd.music.playindex", index);
		} else if (category == FileCategory.Video) {
			intent = new Intent(activity, XDVideoActivity.class);
			intent.putExtra("xd_video_path", path);
		} else if (category == FileCategory.Archive) {
			intent = new Intent(activity, XDArchiveActivity.class);
			intent.putExtra("path", path);
		} else {
			// Only e-books and documents are recorded; Apk and Other files skip the history but
			// still go to the system viewer.
			if (category == FileCategory.Ebook
					|| category == FileCategory.Document) {
				addToHistory(activity, path);
			}
			intent = viewIntent(activity, path);
		}
		// The catch shows no message, so the user simply stays on the current screen.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device views this kind of file.
		}
	}

	/**
	 * Puts the book at the front of the reading history, under the id the lists use for the
	 * bookshelf.
	 */
	private static void addToHistory(Activity activity, String path) {
		// The id is StringMessageDigest of the path joined with FileDigest's value for that path.
		// Composing it any other way would split one book into separate history entries.
		File file = new File(path);
		CoreDBHistory history = new CoreDBHistory();
		history.setBookid(FileCheck.StringMessageDigest(path
				+ FileCheck.FileDigest(path)));
		history.setBookname(file.getName());
		history.setBookpath(path);
		// File.length() is 0 for a missing file, so a vanished book is recorded with size "0".
		history.setBooksize(file.length() + "");
		// A file says nothing of its author.
		history.setAuthor("");
		// A new CoreBookDB is created on every call.
		new CoreBookDB(activity).addHistory(history);
	}

	private static Intent viewIntent(Activity activity, String path) {
		File file = new File(path);
		String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file)
				.toString());
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ext == null ? "" : ext.toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Other apps get the file through the app's provider, with leave to read it.
		intent.setDataAndType(FileProvider.getUriForFile(activity,
				activity.getPackageName() + ".fileprovider", file),
				type != null ? type : "*/*");
		// The read grant applies to the provider URI for the receiving app; without it the viewer
		// could not open the file through the provider.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
}
