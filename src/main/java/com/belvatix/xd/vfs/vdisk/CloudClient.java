/*
 * Client for a cloud disk reached by plain HTTP requests. Every operation goes through open, which
 * refuses to run without a stored server address and token. open builds
 * "server/action?path=...&name=..." with URL-encoded values and a bearer token header. checked
 * then turns any non-2xx reply into an IOException. The address and token both come from
 * UploadManager's preferences, and each call opens, uses and disconnects its own connection.
 */
package com.belvatix.xd.vfs.vdisk;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks HTTP to the cloud disk: list, upload, download, delete and rename. The disk's address is
 * the setting {@link #KEY_SERVER} (for example "http://host:port"); there is no default, so without
 * it there is no cloud. Every call is blocking: run it off the main thread.
 */
public class CloudClient {

	/** Address of the cloud disk, in the preferences {@link UploadManager#PREFS_NAME}. */
	public static final String KEY_SERVER = "vdisk_server";

	/**
	 * One file or folder on the cloud disk.
	 */
	public static class Entry {
		/**
		 * Entry fields are filled by list from one reply line. The path is built on the client
		 * from the listed folder and this name.
		 */
		public String name;
		public String path;
		public long size;
		public long modified;
		public boolean folder;
	}

	private Context context;

	public CloudClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void setServer(Context context, String address) {
		// commit writes synchronously, so the new address is stored before this returns.
		UploadManager.prefs(context).edit().putString(KEY_SERVER, address).commit();
	}

	public String getServer() {
		return UploadManager.prefs(context).getString(KEY_SERVER, null);
	}

	/**
	 * True when an address is set and a token is stored.
	 */
	public boolean isAvailable() {
		// Checks only stored values; no request is made, so this doesn't tell whether the disk can
		// be reached.
		return !TextUtils.isEmpty(getServer())
				&& !TextUtils.isEmpty(UploadManager.getToken(context));
	}

	/**
	 * The entries of a cloud folder. The disk answers one line per entry:
	 * "d" or "f", size, time, name, separated by tabs.
	 */
	public List<Entry> list(String dir) throws IOException {
		HttpURLConnection conn = open("list", dir, null, "GET");
		List<Entry> entries = new ArrayList<Entry>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				checked(conn), "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// The limit of 4 keeps tabs inside a name: "f\t12\t5\ta\tb" gives the name "a\tb".
				// Lines with fewer than four fields are skipped.
				String[] parts = line.split("\t", 4);
				if (parts.length < 4) {
					continue;
				}
				Entry e = new Entry();
				e.folder = "d".equals(parts[0]);
				// A non-numeric size or time throws NumberFormatException out of list, after the
				// finally block has closed the reader and connection.
				e.size = Long.parseLong(parts[1]);
				e.modified = Long.parseLong(parts[2]);
				e.name = parts[3];
				e.path = join(dir, e.name);
				entries.add(e);
			}
		} finally {
			reader.close();
			conn.disconnect();
		}
		return entries;
	}

	/**
	 * Puts a local file into a cloud folder under its own name.
	 */
	public void upload(File local, String dir) throws IOException {
		HttpURLConnection conn = open("upload", join(dir, local.getName()), null, "PUT");
		conn.setDoOutput(true);
		// Declares the exact length up front, so the body is streamed without being buffered
		// whole. Sending a different number of bytes makes the request fail.
		conn.setFixedLengthStreamingMode(local.length());
		OutputStream out = conn.getOutputStream();
		InputStream in = new FileInputStream(local);
		try {
			copy(in, out);
		} finally {
			in.close();
			out.close();
		}
		// The status is read only after the body is sent and the output stream closed; a non-2xx
		// reply throws here.
		checked(conn).close();
		conn.disconnect();
	}

	/**
	 * Writes a cloud file to a local file.
	 */
	public void download(String path, File dest) throws IOException {
		HttpURLConnection conn = open("download", path, null, "GET");
		// A failing status throws before dest is opened, so no local file is created or truncated.
		InputStream in = checked(conn);
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			out.close();
			in.close();
			conn.disconnect();
		}
	}

	public void delete(String path) throws IOException {
		HttpURLConnection conn = open("delete", path, null, "POST");
		checked(conn).close();
		conn.disconnect();
	}

	/**
	 * Renames a cloud file or folder within its folder and returns its new path.
	 */
	public String rename(String path, String newName) throws IOException {
		HttpURLConnection conn = open("rename", path, newName, "POST");
		checked(conn).close();
		conn.disconnect();
		// The new path is worked out locally, not returned by the server. "/docs/a.txt" with
		// "b.txt" gives "/docs/b.txt"; a path with no slash gives just the new name.
		String parent = path.substring(0, path.lastIndexOf('/') + 1);
		return parent + newName;
	}

	private HttpURLConnection open(String action, String path, String name,
			String method) throws IOException {
		if (!isAvailable()) {
			throw new IOException("cloud disk not set or not signed in");
		}
		String server = getServer();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// URLEncoder does form encoding, so a space is sent as "+" and a slash as "%2F".
		String url = server + "/" + action + "?path=" + URLEncoder.encode(path, "UTF-8");
		if (name != null) {
			url += "&name=" + URLEncoder.encode(name, "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// 10 s to connect and 30 s between reads; a timeout surfaces as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		// The token is read fresh for each request, so a newly stored token is used on the next
		// call.
		conn.setRequestProperty("Authorization", "Bearer " + UploadManager.getToken(context));
		return conn;
	}

	private static InputStream checked(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Integer division accepts any 2xx code: 204 / 100 is 2, and 404 / 100 is 4.
		if (code / 100 != 2) {
			conn.disconnect();
			throw new IOException("cloud disk answered " + code);
		}
		// The caller closes this stream; delete and rename close it at once without reading.
		return conn.getInputStream();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		// Copies 8 KiB at a time until end of stream; the caller closes both streams.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * A null or empty folder means the root: join(null, "a") is "/a", and join("/x", "a") is
	 * "/x/a".
	 */
	static String join(String dir, String name) {
		if (dir == null || dir.length() == 0) {
			dir = "/";
		}
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}
}
