/*
 * A non-cancelable horizontal progress dialog that extracts an archive into dstPath on its own
 * thread, started by the first show(). decompress reads the archive twice through
 * DiskFileHelper.readArchive: once to count the entries targetOf accepts, then again to write
 * them. It posts progress, and at the end a toast plus the finish listener, to the main looper
 * through handler. The selection must be set before show(), because the worker reads
 * selectedEntities without any locking.
 */
package com.belvatix.xd.comm.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.belvatix.xd.vfs.DiskFileHelper;
import com.hu.p7zip.XDArchiveEntityInfo;

import org.apache.commons.compress.archivers.ArchiveEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extracts an archive into a folder while showing the progress. {@link #decompressAll()} extracts
 * every entry with its path; {@link #setSelectedEntities} extracts only the given entries (a
 * folder with everything in it), each placed in the target folder as it sits in its own folder,
 * e.g. "/books/a.txt" picked in "/books" becomes "target/a.txt". The work starts with
 * {@link #show()} and runs off the main thread; the finish listener is called on the main thread.
 */
public class DecompressProgressDialog extends ProgressDialog {

	private static final String TAG = "DecompressProgress";

	/** Told when the extraction has ended, whether it succeeded or not. */
	public interface FinishListener {
		void onFinish();
	}

	private final String archivePath;
	private final String dstPath;
	// null: the whole archive
	private List<XDArchiveEntityInfo> selectedEntities;
	private FinishListener finishListener;
	/**
	 * The handler is bound to the main looper, so progress updates and the finish callback touch
	 * the dialog on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Prevents a second worker when show() is called again after a hide.
	 */
	private boolean started = false;

	public DecompressProgressDialog(Context context, String archivePath, String dstPath) {
		super(context);
		this.archivePath = archivePath;
		this.dstPath = dstPath;
		setTitle("解压");
		setMessage(new File(archivePath).getName());
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setCancelable(false);
	}

	public void setOnFinishListener(FinishListener listener) {
		this.finishListener = listener;
	}

	/** Extracts only these entries (XDArchiveEntityInfo) of the archive. */
	public void setSelectedEntities(Collection entities) {
		// A null collection gives an empty selection, so targetOf returns null for every entry and
		// nothing is extracted.
		selectedEntities = new ArrayList<XDArchiveEntityInfo>();
		if (entities != null) {
			selectedEntities.addAll(entities);
		}
	}

	/** Extracts every entry of the archive. */
	public void decompressAll() {
		selectedEntities = null;
	}

	@Override
	public void show() {
		super.show();
		if (!started) {
			started = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					decompress();
				}
			}, TAG).start();
		}
	}

	/**
	 * Where an entry of the archive goes in the target folder, or null if it is not to be
	 * extracted.
	 */
	String targetOf(String entryPath) {
		// With no selection, each normalized entry path is used unchanged.
		if (selectedEntities == null) {
			return entryPath;
		}
		for (XDArchiveEntityInfo info : selectedEntities) {
			String path = info.getPath();
			// A selected folder takes everything below it. The added "/" keeps "/books" from
			// matching "/booksX/a.txt".
			if (entryPath.equals(path) || (info.isDirectory() && entryPath.startsWith(path + "/"))) {
				String parent = info.getParentPath();
				// The parent prefix is cut off: "/books/x/a.txt" under selected folder "/books/x"
				// with parent "/books" gives "/x/a.txt". A parent of "/" keeps the path whole,
				// because cutting one character would drop its leading slash.
				return "/".equals(parent) ? entryPath : entryPath.substring(parent.length());
			}
		}
		return null;
	}

	private void decompress() {
		final File archive = new File(archivePath);
		final File dst = new File(dstPath);
		boolean ok;
		try {
			// first pass counts the entries to extract, the second writes them
			final int[] count = {0};
			DiskFileHelper.readArchive(archive, new DiskFileHelper.EntryReader() {
				@Override
				public void onEntry(ArchiveEntry entry, InputStream in) {
					if (targetOf(DiskFileHelper.normalize(entry.getName())) != null) {
						count[0]++;
					}
				}
			});
			// The maximum is set before any entry is written, so the bar starts at 0 of the total.
			postProgress(0, count[0]);
			final int[] done = {0};
			DiskFileHelper.readArchive(archive, new DiskFileHelper.EntryReader() {
				@Override
				public void onEntry(ArchiveEntry entry, InputStream in) throws IOException {
					String target = targetOf(DiskFileHelper.normalize(entry.getName()));
					// The root "/" target has nothing to create, so it is skipped and does not
					// advance the done count.
					if (target == null || "/".equals(target)) {
						return;
					}
					// substring(1) drops the leading slash so the path resolves under dst.
					File out = new File(dst, target.substring(1));
					if (entry.isDirectory()) {
						out.mkdirs();
					} else {
						// Parent folders are created first because a file entry may come before
						// its folder entry, or have none.
						out.getParentFile().mkdirs();
						OutputStream os = new FileOutputStream(out);
						try {
							byte[] buffer = new byte[8192];
							int n;
							// The loop ends as soon as read returns no bytes.
							while ((n = in.read(buffer)) > 0) {
								os.write(buffer, 0, n);
							}
						} finally {
							// Closing in finally frees the file handle even when a read or write
							// throws; the exception still ends the extraction as a failure.
							os.close();
						}
					}
					// Only positive times are applied, so entries without a recorded time keep the
					// time they were written.
					long time = DiskFileHelper.entryTime(entry);
					if (time > 0) {
						out.setLastModified(time);
					}
					postProgress(++done[0], count[0]);
				}
			});
			ok = true;
		} catch (Exception e) {
			Log.e(TAG, "cannot decompress " + archivePath, e);
			ok = false;
		}
		final boolean success = ok;
		// The finish listener runs after both passes, whether they succeeded or failed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), success ? "解压完成" : "解压失败", Toast.LENGTH_SHORT).show();
				if (finishListener != null) {
					finishListener.onFinish();
				}
			}
		});
	}

	private void postProgress(final int progress, final int max) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setMax(max);
				setProgress(progress);
			}
		});
	}
}
