/*
 * Reads an archive once into a map from each folder path to that folder's entries, then serves one
 * folder at a time. openPath or enterDirectory pick the current folder; refresh splits its entries
 * into a folder list and a file list and reports the counts. The map is rebuilt only when the
 * archive's modification time or length differs from what load recorded. A failed read leaves the
 * map null, and listings then come back null with zero counts. readArchive, normalize and
 * entryTime are static and can also be used by callers that walk an archive's entries themselves.
 */
package com.belvatix.xd.vfs;

import android.content.Context;
import android.util.Log;

import com.belvatix.xd.vfs.exception.FileException;
import com.hu.p7zip.XDArchiveEntityInfo;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the entries of one archive file (zip, 7z, tar, and tar or single files compressed with
 * gzip and the other compressors commons-compress reads) as a folder tree. Paths inside the
 * archive are "/"-separated and start with "/", the root being "/". Navigation keeps one path
 * list (the names of the folders down to the current one) that {@link #getPartnerList()} hands
 * out and that changes in place.
 */
public class DiskFileHelper {

	private static final String TAG = "DiskFileHelper";

	/** Told the counts of the current folder after each refresh and each goUp or goRoot. */
	public interface OnChangeListener {
		void onNodeChange(int totalNum, int fileNum, int dirNum);
	}

	/** Called for each entry of an archive by {@link #readArchive}, with a stream of its content. */
	public interface EntryReader {
		void onEntry(ArchiveEntry entry, InputStream in) throws IOException;
	}

	private final File archiveFile;
	// folder path -> its entries; null while the archive could not be read
	private Map<String, List<XDArchiveEntityInfo>> children;
	/**
	 * -1 stands for "never loaded", so the first refresh always reads the archive. File returns 0,
	 * not -1, even for a missing file.
	 */
	private long loadedModified = -1;
	private long loadedLength = -1;
	/**
	 * This path is always in normalize's form, so it matches the keys of children.
	 */
	private String currentPath = "/";
	private final List<String> partnerList = new ArrayList<String>();
	private List<XDArchiveEntityInfo> dirEntryList;
	private List<XDArchiveEntityInfo> fileEntryList;
	private OnChangeListener onChangeListener;

	public DiskFileHelper(Context context, String archivePath) {
		// A null path becomes an empty File, which cannot be opened, so load leaves children null.
		this.archiveFile = new File(archivePath == null ? "" : archivePath);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.onChangeListener = listener;
	}

	/** Reads the archive and moves to the given folder inside it (the root if it has none). */
	public void openPath(String path) {
		// Unlike refresh, this always rereads the archive. It lists nothing itself, and an unknown
		// folder falls back to the root instead of failing.
		load();
		String p = normalize(path);
		setCurrentPath(children != null && children.containsKey(p) ? p : "/");
	}

	/** Moves into a folder of the archive; the caller refreshes. */
	public void enterDirectory(String path) throws FileException {
		String p = normalize(path);
		// The check runs against the tree already loaded, so openPath, or a refresh that loaded,
		// must come first.
		if (children == null || !children.containsKey(p)) {
			throw new FileException("no such folder in archive: " + path);
		}
		setCurrentPath(p);
	}

	/** Moves to the folder above the current one and shows it. */
	public void goUp() {
		// Example: "/a/b" has its last '/' at index 2 and gives "/a". "/a" has it at index 0 and
		// gives "/".
		int end = currentPath.lastIndexOf('/');
		setCurrentPath(end <= 0 ? "/" : currentPath.substring(0, end));
		refresh();
	}

	/** Moves to the archive's root and shows it. */
	public void goRoot() {
		setCurrentPath("/");
		refresh();
	}

	public boolean isAtRoot() {
		return "/".equals(currentPath);
	}

	public String getCurrentPath() {
		return currentPath;
	}

	/** The folder names from the root down to the current folder; the same list, kept current. */
	public List getPartnerList() {
		return partnerList;
	}

	/** Folders of the current folder, or null when the archive could not be read. */
	public List getDirEntryList() {
		return dirEntryList;
	}

	/** Files of the current folder, or null when the archive could not be read. */
	public List getFileEntryList() {
		return fileEntryList;
	}

	/**
	 * Reads the archive again if the file changed since it was read, lists the current folder and
	 * tells the listener.
	 */
	public void refresh() {
		// The archive is read again only if its time or length changed since the last load.
		if (archiveFile.lastModified() != loadedModified || archiveFile.length() != loadedLength) {
			load();
			// A failed read, or a folder that is missing from the new archive, sends the view back
			// to the root.
			if (children == null || !children.containsKey(currentPath)) {
				setCurrentPath("/");
			}
		}
		if (children == null) {
			dirEntryList = null;
			fileEntryList = null;
		} else {
			dirEntryList = new ArrayList<XDArchiveEntityInfo>();
			fileEntryList = new ArrayList<XDArchiveEntityInfo>();
			// currentPath is a key here: every path set is checked against the map or is "/",
			// which load always adds.
			for (XDArchiveEntityInfo info : children.get(currentPath)) {
				(info.isDirectory() ? dirEntryList : fileEntryList).add(info);
			}
		}
		if (onChangeListener != null) {
			int dirs = dirEntryList == null ? 0 : dirEntryList.size();
			int files = fileEntryList == null ? 0 : fileEntryList.size();
			// The arguments go in the listener's order: total, then files, then folders. A null
			// list counts as 0.
			onChangeListener.onNodeChange(dirs + files, files, dirs);
		}
	}

	private void setCurrentPath(String path) {
		currentPath = path;
		partnerList.clear();
		// Example: "/a/b".split("/") gives "", "a", "b". The empty part is skipped, leaving the
		// list [a, b]; the root leaves it empty.
		for (String part : path.split("/")) {
			if (part.length() > 0) {
				partnerList.add(part);
			}
		}
	}

	/** Builds the folder tree from the archive's entry names; children stays null if it is no archive. */
	private void load() {
		// Time and length are recorded before reading, so an unreadable file is not tried again
		// until it changes.
		loadedModified = archiveFile.lastModified();
		loadedLength = archiveFile.length();
		final Map<String, List<XDArchiveEntityInfo>> tree = new HashMap<String, List<XDArchiveEntityInfo>>();
		final Map<String, XDArchiveEntityInfo> byPath = new HashMap<String, XDArchiveEntityInfo>();
		// The root's list exists from the start, so top-level entries always have a parent list to
		// join.
		tree.put("/", new ArrayList<XDArchiveEntityInfo>());
		try {
			readArchive(archiveFile, new EntryReader() {
				@Override
				public void onEntry(ArchiveEntry entry, InputStream in) {
					String path = normalize(entry.getName());
					// An entry that names the root itself, such as "./", adds nothing.
					if ("/".equals(path)) {
						return;
					}
					long time = entryTime(entry);
					// folders named only through the paths of their entries get an entry too
					int slash = path.indexOf('/', 1);
					while (slash > 0) {
						String dir = path.substring(0, slash);
						if (!byPath.containsKey(dir)) {
							add(tree, byPath, new XDArchiveEntityInfo(dir, true, 0, 0));
						}
						slash = path.indexOf('/', slash + 1);
					}
					// A folder first created from a deeper entry's path, and later met as an entry
					// of its own, keeps its place and only takes that entry's time.
					XDArchiveEntityInfo known = byPath.get(path);
					if (known == null) {
						add(tree, byPath, new XDArchiveEntityInfo(path, entry.isDirectory(), entry.getSize(), time));
					} else {
						known.setLastModified(time);
					}
				}
			});
			// children is replaced only after the whole archive has been read, so a failure
			// partway never leaves a half-built tree.
			children = tree;
		} catch (Exception e) {
			Log.e(TAG, "cannot read archive " + archiveFile, e);
			children = null;
		}
	}

	private static void add(Map<String, List<XDArchiveEntityInfo>> tree, Map<String, XDArchiveEntityInfo> byPath,
			XDArchiveEntityInfo info) {
		byPath.put(info.getPath(), info);
		// The parent's list must already exist in tree; the ancestor loop in load guarantees that.
		tree.get(info.getParentPath()).add(info);
		// Only folders get a list, so later entries can be filed under them.
		if (info.isDirectory()) {
			tree.put(info.getPath(), new ArrayList<XDArchiveEntityInfo>());
		}
	}

	/** Time of an entry in milliseconds, 0 when the archive gives none. */
	public static long entryTime(ArchiveEntry entry) {
		try {
			// This avoids asking a 7z entry for a date it does not hold. Any exception while
			// reading the time also gives 0.
			if (entry instanceof SevenZArchiveEntry && !((SevenZArchiveEntry) entry).getHasLastModifiedDate()) {
				return 0;
			}
			Date date = entry.getLastModifiedDate();
			return date == null ? 0 : date.getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Turns an entry name or a folder path into the form used here: "a\b/./c/" and "a/b/c" give
	 * "/a/b/c", "" and "/" give "/".
	 */
	public static String normalize(String name) {
		StringBuilder sb = new StringBuilder();
		if (name != null) {
			for (String part : name.replace('\\', '/').split("/")) {
				if (part.length() > 0 && !".".equals(part)) {
					sb.append('/').append(part);
				}
			}
		}
		// Null or empty input, or input made only of separators and ".", gives the root.
		return sb.length() == 0 ? "/" : sb.toString();
	}

	/**
	 * Hands each entry of the archive to the reader, in the archive's order. Zip and 7z files are
	 * read through their own readers; other archives (tar, ...) as streams, compressed or not; a
	 * compressed file that holds no archive is one entry named like the file without its last
	 * extension. Throws if the file is none of these.
	 */
	public static void readArchive(File file, EntryReader reader) throws IOException {
		String type;
		// ArchiveStreamFactory.detect needs a stream that supports mark and reset, hence the
		// buffer. The stream is closed after detection, and each branch opens the file again.
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			type = ArchiveStreamFactory.detect(in);
		} catch (Exception e) {
			// An unknown or unreadable type becomes null, and readStream then tries the file as a
			// compressed file.
			type = null;
		} finally {
			in.close();
		}
		if (ArchiveStreamFactory.SEVEN_Z.equals(type)) {
			final SevenZFile sevenZ = SevenZFile.builder().setFile(file).get();
			try {
				// The stream reads from the SevenZFile, which serves the entry it last moved to.
				// It is valid only during onEntry, and closing sevenZ ends it.
				InputStream entryIn = new InputStream() {
					@Override
					public int read() throws IOException {
						return sevenZ.read();
					}

					@Override
					public int read(byte[] b, int off, int len) throws IOException {
						return sevenZ.read(b, off, len);
					}
				};
				SevenZArchiveEntry entry;
				while ((entry = sevenZ.getNextEntry()) != null) {
					reader.onEntry(entry, entryIn);
				}
			} finally {
				sevenZ.close();
			}
		} else if (ArchiveStreamFactory.ZIP.equals(type) || ArchiveStreamFactory.JAR.equals(type)) {
			// A jar is read the same way as a zip.
			ZipFile zip = ZipFile.builder().setFile(file).get();
			try {
				Enumeration<ZipArchiveEntry> entries = zip.getEntries();
				while (entries.hasMoreElements()) {
					ZipArchiveEntry entry = entries.nextElement();
					InputStream entryIn = zip.getInputStream(entry);
					try {
						reader.onEntry(entry, entryIn);
					} finally {
						// Each entry's stream is closed as soon as onEntry returns, so the reader
						// must consume the content inside the callback.
						entryIn.close();
					}
				}
			} finally {
				zip.close();
			}
		} else {
			readStream(file, type, reader);
		}
	}

	private static void readStream(final File file, String type, EntryReader reader) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(file));
		try {
			if (type == null) {
				// not an archive itself: a compressed file (gz, bzip2, ...) or nothing readable
				String compression = CompressorStreamFactory.detect(in);
				in = new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(compression, in));
				try {
					type = ArchiveStreamFactory.detect(in);
				} catch (Exception e) {
					String name = file.getName();
					int dot = name.lastIndexOf('.');
					// Example: "notes.txt.gz" gives the entry "notes.txt". ".gz" has its dot at
					// index 0 and keeps its whole name.
					final String entryName = dot > 0 ? name.substring(0, dot) : name;
					reader.onEntry(new ArchiveEntry() {
						public String getName() {
							return entryName;
						}

						public long getSize() {
							// The decompressed length is not known without reading the whole
							// stream.
							return SIZE_UNKNOWN;
						}

						public boolean isDirectory() {
							return false;
						}

						public Date getLastModifiedDate() {
							// The file's own time stands in, since no archive entry carries one
							// here.
							return new Date(file.lastModified());
						}
					}, in);
					return;
				}
			}
			ArchiveInputStream<?> archive = new ArchiveStreamFactory().createArchiveInputStream(type, in);
			ArchiveEntry entry;
			while ((entry = archive.getNextEntry()) != null) {
				// The archive stream itself is passed as the content, because it reads the data of
				// the current entry.
				reader.onEntry(entry, archive);
			}
		} catch (IOException e) {
			// An IOException passes through unchanged. Other failures, such as an unknown archive
			// type, are wrapped so that callers only deal with IOException.
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
