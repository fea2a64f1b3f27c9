/*
 * Keeps a root and a current folder on storage. Navigation moves the current folder and tells the
 * dir-changed listener, while refresh lists the folder through StorageFileSystem.listFolder into
 * the shared list and tells the request listener. No navigation method lists anything, so callers
 * call refresh after moving.
 */
package com.belvatix.xd.vfs;

import android.content.Context;

import com.belvatix.xd.vfs.exception.FileException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists one folder of the storage at a time, below a root. {@link #refresh()} lists it on the
 * calling thread into the list {@link #getFileList()} returns (the same list each time) and then
 * tells the request listener.
 */
public class FileLoader {

	private final Context context;
	private final ArrayList fileList = new ArrayList();
	private String rootPath = "/";
	private String currentPath = "/";
	private CurrentDirChangedListener dirChangedListener;
	private FileRequestListener requestListener;

	public FileLoader(Context context) {
		this.context = context;
	}

	public void setOnDirChangedListener(CurrentDirChangedListener listener) {
		this.dirChangedListener = listener;
	}

	public void setRequestListener(FileRequestListener listener) {
		this.requestListener = listener;
	}

	/**
	 * Sets the root; the current folder starts there, so it never lies above the root.
	 */
	public void setRootPath(String path) throws FileException {
		if (!new File(path).isDirectory()) {
			throw new FileException("not a folder: " + path);
		}
		rootPath = path;
		// Unlike setCurrentPath, this does not tell the dir-changed listener.
		currentPath = path;
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Makes a folder current, without listing it.
	 */
	public void setCurrentPath(String path) throws FileException {
		if (!new File(path).isDirectory()) {
			throw new FileException("not a folder: " + path);
		}
		// The absolute form is stored, and isAtRoot compares strings, so rootPath must be given in
		// the same form to be recognized.
		currentPath = new File(path).getAbsolutePath();
		if (dirChangedListener != null) {
			dirChangedListener.onCurrentDirChanged(currentPath);
		}
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public boolean isAtRoot() {
		return currentPath.equals(rootPath);
	}

	/**
	 * Makes the parent folder current, never above the root; false at the root.
	 */
	public boolean goUp() {
		// Example: with root "/sdcard", "/sdcard/books" moves to "/sdcard", and the next call
		// returns false.
		if (isAtRoot() || !currentPath.startsWith(rootPath)) {
			return false;
		}
		try {
			setCurrentPath(new File(currentPath).getParent());
			return true;
		} catch (FileException e) {
			return false;
		}
	}

	public List getFileList() {
		return fileList;
	}

	public void refresh() {
		List items = StorageFileSystem.listFolder(context, currentPath);
		// The list may be refilled off the main thread, so readers on other threads need to lock
		// on the same list to see it whole.
		synchronized (fileList) {
			fileList.clear();
			fileList.addAll(items);
		}
		if (requestListener != null) {
			// The listener receives the shared list itself, the same one getFileList returns.
			requestListener.onFinishedRequest(fileList);
		}
	}
}
