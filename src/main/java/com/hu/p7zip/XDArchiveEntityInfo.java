/*
 * Holds a fixed path, name and folder flag, plus a size, a settable time and a selection flag for
 * the browser. The name and the parent are both cut from the path at its last '/'. Dates are
 * formatted on each call in the device's default locale and time zone, so a time set later shows
 * at once with nothing to recompute.
 */
package com.hu.p7zip;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One entry of an archive as the archive browser shows it: a file or a folder at a path inside
 * the archive ("/"-separated, starting with "/", e.g. "/books/a.txt"). Folders that the archive
 * only implies through the names of its entries are entries too, with no time of their own.
 */
public class XDArchiveEntityInfo {

	private final String path;
	private final String name;
	private final boolean directory;
	private long uncompressedSize;
	// 0 when the archive gives no time
	private long lastModified;
	private boolean selected = false;

	public XDArchiveEntityInfo(String path, boolean directory, long uncompressedSize, long lastModified) {
		this.path = path;
		// E.g. "/books/a.txt" gives "a.txt"; a path ending in "/" gives an empty name.
		this.name = path.substring(path.lastIndexOf('/') + 1);
		this.directory = directory;
		// Negative sizes are stored as 0, so getUncompressedSize never returns less than zero.
		this.uncompressedSize = uncompressedSize < 0 ? 0 : uncompressedSize;
		this.lastModified = lastModified;
	}

	/** Path inside the archive, e.g. "/books/a.txt". */
	public String getPath() {
		return path;
	}

	/** Path of the folder that holds this entry, "/" at the archive's root. */
	public String getParentPath() {
		int end = path.lastIndexOf('/');
		// E.g. "/books/a.txt" gives "/books"; "/a.txt" has its slash at 0 and gives "/", and a
		// path with no slash gives "/" as well.
		return end <= 0 ? "/" : path.substring(0, end);
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return directory;
	}

	/** Names starting with a dot are hidden, as on storage. */
	public boolean isHidden() {
		return name.startsWith(".");
	}

	public long getUncompressedSize() {
		return uncompressedSize;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/** Day of the entry's time, e.g. "2015-06-30"; empty when the archive gives no time. */
	public String getDate() {
		return format("yyyy-MM-dd");
	}

	/** Hour and minute of the entry's time, e.g. "09:41"; empty when the archive gives no time. */
	public String getTime() {
		return format("HH:mm");
	}

	private String format(String pattern) {
		// Negative times count as missing too, so a pre-1970 value shows as empty.
		if (lastModified <= 0) {
			return "";
		}
		// Uses the default time zone, so the same entry can show a different day or hour on a
		// device set to another zone.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(lastModified));
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
