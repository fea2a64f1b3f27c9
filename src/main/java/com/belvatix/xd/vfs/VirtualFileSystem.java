/*
 * Keeps the browsing state of a folder tree: a root, the current path and the last opened path.
 * Listing and folder tests are left to subclasses. Navigation changes currentPath through
 * changePath, which tells the path listener, and most methods then call refresh. refresh posts a
 * listing of whatever path is current when the task runs and hands the result to the request
 * listener. enterDirectory and goTo don't refresh, so their callers must.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvatix.xd.vfs.exception.VfsException;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree of folders browsed one folder at a time, from a root down. Listings are made on the main
 * thread's queue, after the call that asked for them returns, and handed to the
 * {@link FileRequestListener}. Paths from the path bar ({@link #getPathList()} joined) are taken
 * from the root.
 */
public abstract class VirtualFileSystem {

	protected final Context context;
	protected String rootPath = "/";
	protected String currentPath = "/";
	private String startPath = null;
	private PathChangeListener folderListener;
	private FileRequestListener requestListener;
	/**
	 * Bound to the main looper, so listItems and the request listener run on the main thread
	 * whichever thread calls refresh.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected VirtualFileSystem(Context context) {
		this.context = context;
	}

	/** The items of one folder, folders first. */
	protected abstract List listItems(String path);

	/** Whether the path names a folder of this tree. */
	public abstract boolean isFolder(String path);

	/** Makes a folder of that name in the current folder; false when it can't be made. */
	public abstract boolean createFolder(String name);

	public void setFolderListener(PathChangeListener listener) {
		this.folderListener = listener;
	}

	public void setFileRequestListener(FileRequestListener listener) {
		this.requestListener = listener;
	}

	public void setRootPath(String path) {
		rootPath = path;
		// Narrowing the root pulls the current path back to it. This is assigned directly, so the
		// path listener is not told.
		if (!isUnderRoot(currentPath)) {
			currentPath = rootPath;
		}
	}

	public String getRootPath() {
		return rootPath;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Opens a folder and loads it; {@link #reset()} comes back to it.
	 */
	public void openPath(String path) {
		// Remembered as the start, so reset comes back here.
		startPath = resolve(path);
		changePath(startPath);
		refresh();
	}

	/** Goes back to the folder last opened (or the root) and loads it. */
	public void reset() {
		changePath(startPath != null ? startPath : rootPath);
		refresh();
	}

	/** Makes a folder current without loading it; the caller refreshes. */
	public void enterDirectory(String path) throws VfsException {
		String full = resolve(path);
		// Checked before anything changes, so on failure the current path stays as it was and no
		// listener is told.
		if (!isUnderRoot(full) || !isFolder(full)) {
			throw new VfsException("not a folder: " + path);
		}
		changePath(full);
	}

	/** Makes a folder of the path bar current without loading it; the caller refreshes. */
	public void goTo(String path) throws VfsException {
		enterDirectory(path);
	}

	/** Goes to the parent folder, never above the root, and loads it. */
	public void goUp() {
		if (!currentPath.equals(rootPath)) {
			int cut = currentPath.lastIndexOf('/');
			// "/a/b" gives "/a", and "/a" gives "/".
			String parent = cut <= 0 ? "/" : currentPath.substring(0, cut);
			// A parent outside the root would step above it, so the root is used instead.
			changePath(isUnderRoot(parent) ? parent : rootPath);
		}
		refresh();
	}

	public void goToRoot() {
		changePath(rootPath);
		refresh();
	}

	/** The names of the folders from the root down to the current one. */
	public List getPathList() {
		List list = new ArrayList();
		// Strips the root prefix. With root "/sdcard" and current "/sdcard/Music/Pop", the rest is
		// "/Music/Pop", giving [Music, Pop]; at the root the list is empty.
		String rest = "/".equals(rootPath) ? currentPath : currentPath.substring(rootPath.length());
		for (String name : rest.split("/")) {
			if (name.length() > 0) {
				list.add(name);
			}
		}
		return list;
	}

	/** Lists the current folder and hands the items to the request listener. */
	public void refresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// currentPath is read when the task runs, not when it was posted, so several quick
				// changes all list the latest folder.
				List items = listItems(currentPath);
				if (requestListener != null) {
					requestListener.onFinishedRequest(items);
				}
			}
		});
	}

	private void changePath(String path) {
		currentPath = path;
		if (folderListener != null) {
			folderListener.onPathChanged(path);
		}
	}

	private boolean isUnderRoot(String path) {
		// Prefix test with an added slash, so root "/a" accepts "/a" and "/a/b" but not "/ab".
		// With root "/" any absolute path passes.
		return "/".equals(rootPath) ? path.startsWith("/")
				: path.equals(rootPath) || path.startsWith(rootPath + "/");
	}

	/**
	 * A path of this tree as is; any other one is taken from the root.
	 */
	protected String resolve(String path) {
		if (path == null || path.length() == 0) {
			return rootPath;
		}
		// With root "/", every path goes through join, which keeps an absolute path as it is:
		// join("/", "/x") is "/x". Under root "/sdcard", "/sdcard/a" stays as it is, while "Music"
		// or "/Music" become "/sdcard/Music".
		if (!"/".equals(rootPath) && isUnderRoot(path)) {
			return path;
		}
		return join(rootPath, path);
	}

	/** Joins a folder and a name or relative path with one slash. */
	public static String join(String folder, String name) {
		// Only one trailing slash of the folder, and one leading and one trailing slash of the
		// name, are removed.
		String head = folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
		String tail = name.startsWith("/") ? name.substring(1) : name;
		if (tail.endsWith("/")) {
			tail = tail.substring(0, tail.length() - 1);
		}
		// With no tail the folder alone is returned, or "/" when that is blank too. join("/", "")
		// is "/", and join("/a/", "b/") is "/a/b".
		return tail.length() == 0 ? (head.length() == 0 ? "/" : head) : head + "/" + tail;
	}
}
