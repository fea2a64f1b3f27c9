/*
 * Browses the real file system. listFolder reads a folder's entries, drops hidden ones unless the
 * settings show them, attaches list icons, and sorts folders before files by name. copy duplicates
 * a file or a whole folder tree. Root, current path and navigation come from VirtualFileSystem.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.belvatix.a.thumbs.ThumbnailLoader;
import com.belvatix.common.config.AppSettings;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.coredata.ViewMode;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The folders and files of the device's storage. Hidden ones are listed only when the settings
 * show hidden files.
 */
public class StorageFileSystem extends VirtualFileSystem {

	public StorageFileSystem(Context context) {
		super(context);
	}

	@Override
	protected List listItems(String path) {
		return listFolder(context, path);
	}

	@Override
	public boolean isFolder(String path) {
		return new File(path).isDirectory();
	}

	@Override
	public boolean createFolder(String name) {
		// mkdir makes only the last level; it gives false when the folder exists or its parent is
		// missing.
		return new File(currentPath, name).mkdir();
	}

	/**
	 * The items of a folder, folders first, each part sorted by name.
	 */
	static List listFolder(Context context, String path) {
		ArrayList<FileItem> items = new ArrayList<FileItem>();
		File[] files = new File(path).listFiles();
		// listFiles gives null for a missing, unreadable or non-folder path, which yields an empty
		// list.
		if (files == null) {
			return items;
		}
		// Read once per listing, so a change to the setting shows on the next refresh.
		boolean showHidden = AppSettings.getInstance(context).isShowHidden();
		for (File file : files) {
			// File.isHidden on Android means the name starts with a dot.
			if (!showHidden && file.isHidden()) {
				continue;
			}
			try {
				items.add(withIcon(new FileItem(file)));
			} catch (Exception e) {
				// A file removed meanwhile is left out.
			}
		}
		Collections.sort(items, new Comparator<FileItem>() {
			@Override
			public int compare(FileItem a, FileItem b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		return items;
	}

	/** Gives the item the list icon of a folder or of its extension. */
	static FileItem withIcon(FileItem item) {
		item.setIcon(item.isDirectory() ? R.drawable.wjj_img
				: ThumbnailLoader.getIconForExtension(item.getExtension().replace(".", ""), ViewMode.LIST));
		return item;
	}

	/**
	 * Copies a file or a folder with all it holds. A folder is not copied into itself or below
	 * itself, and nothing is copied onto itself.
	 */
	public static boolean copy(File src, File dest) {
		String srcPath = src.getAbsolutePath();
		String destPath = dest.getAbsolutePath();
		// Compares absolute paths as strings. Copying /a/b into /a/b/c is refused, but /a/b into
		// /a/bc is allowed because of the added slash.
		if (destPath.equals(srcPath) || destPath.startsWith(srcPath + "/")) {
			return false;
		}
		if (src.isDirectory()) {
			// An existing destination folder is merged into, not replaced.
			if (!dest.isDirectory() && !dest.mkdirs()) {
				return false;
			}
			boolean ok = true;
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					// &= keeps copying the remaining children after one fails, while the overall
					// result still becomes false.
					ok &= copy(child, new File(dest, child.getName()));
				}
			}
			return ok;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int n;
			// Copies 8 KiB at a time until read signals end of stream.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// The copy takes the source's modification time, so sorting by time places it like the
			// original.
			dest.setLastModified(src.lastModified());
			return true;
		} catch (IOException e) {
			// Any I/O error while opening, reading or writing gives false for this file.
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ignored) {
			}
		}
	}
}
