/*
 * Plain holder for one list entry. Its values come from a File, from another item, or from setters
 * called one by one. setName is the single place that derives title, extension and hidden, so
 * callers change the name through it rather than setting those three apart.
 */
package com.belvatix.xd.coredata;

import com.belvatix.xd.vfs.util.ExtensionUtils;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * One entry of a list: a file or folder on storage, a collected item or a shortcut on the home
 * screen. path is the entry's place (on storage it is the file's path, in the collection tree the
 * path inside the tree); filePath is always the real file's path.
 */
public class FileItem {
	private String id;
	private String parentId;
	private String path;
	private String filePath;
	private String name;
	private long size;
	private long lastModified;
	/**
	 * Starts at -1 until setMediaId is called.
	 */
	private int mediaId = -1;
	private int category;
	private int status;
	private boolean hidden;
	private boolean folder;
	private int icon;
	private String title;
	private String extension;

	public FileItem() {
	}

	/**
	 * Reads name, size, time and kind from the file. A missing file throws.
	 */
	public FileItem(File file) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			// The message is the missing path, or "null" when no file was given.
			throw new FileNotFoundException(file == null ? "null" : file.getAbsolutePath());
		}
		path = file.getAbsolutePath();
		// For a file on storage the entry's place and the real path start out the same.
		filePath = path;
		setName(file.getName());
		// Read once here; later changes on disk are not seen.
		folder = file.isDirectory();
		// Folders always report size 0, not the size of their content.
		size = folder ? 0 : file.length();
		lastModified = file.lastModified();
	}

	/**
	 * A copy with every field of the other item.
	 */
	public FileItem(FileItem other) {
		// Every field is a primitive or a String, so the copy shares nothing that can change.
		id = other.id;
		parentId = other.parentId;
		path = other.path;
		filePath = other.filePath;
		name = other.name;
		size = other.size;
		lastModified = other.lastModified;
		mediaId = other.mediaId;
		category = other.category;
		status = other.status;
		hidden = other.hidden;
		folder = other.folder;
		icon = other.icon;
		title = other.title;
		extension = other.extension;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	/**
	 * Also sets the title, the extension (with its dot, lower case) and the hidden flag (a
	 * leading dot) from the name.
	 */
	public void setName(String name) {
		this.name = name;
		// A null name leaves title, extension and hidden at their earlier values.
		if (name != null) {
			title = ExtensionUtils.toTitle(name);
			String ext = ExtensionUtils.getExtension(name);
			// The dot is added here, so an empty extension gives "" rather than a lone ".".
			extension = ext.length() == 0 ? "" : "." + ext;
			// E.g. ".profile" gives hidden = true; a later setHidden can override this until the
			// next setName.
			hidden = name.startsWith(".");
		}
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public int getMediaId() {
		return mediaId;
	}

	public void setMediaId(int mediaId) {
		this.mediaId = mediaId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isFolder() {
		return folder;
	}

	public boolean isDirectory() {
		// Same flag as isFolder.
		return folder;
	}

	public void setFolder(boolean folder) {
		this.folder = folder;
	}

	public int getIconRes() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * The title, or the name when no title was given.
	 */
	public String getTitle() {
		// So a title set to null falls back to the name.
		return title != null ? title : name;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The extension with its dot, e.g. ".pdf", or "" when the name has none.
	 */
	public String getExtension() {
		return extension;
	}
}
