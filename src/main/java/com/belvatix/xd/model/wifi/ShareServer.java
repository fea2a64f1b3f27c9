/*
 * Keeps one static NanoHTTPD server and one static IpNotifier across calls. start replaces any
 * server that is not alive on the requested port, then reports the device's WiFi address. stop
 * shuts the server and clears the notifier's listener. Server.serve moves uploads from NanoHTTPD's
 * temporary files into the upload folder and answers with a page listing that folder.
 */
package com.belvatix.xd.model.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.belvatix.xd.coredata.callback.IpAddressListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * The WiFi transfer server: an HTTP server on the given port whose page lets a browser on the same
 * network upload files (a multipart form) into the {@link WebDirectory} folder and lists the files
 * there. One server runs at a time; {@link #start} and {@link #stop} are called by the WiFi page.
 */
public class ShareServer {

	private static final String TAG = "ShareServer";

	/** Holds the page that shows the server's address and tells it that address. */
	public static class IpNotifier {
		private IpAddressListener ipListener;
		/**
		 * The last reported address is not cleared by stop, so a listener set later is told it at
		 * once.
		 */
		private String ip;

		/** Sets the page to tell; it is told the current address at once if there is one. */
		public synchronized void setListener(IpAddressListener listener) {
			ipListener = listener;
			if (listener != null && ip != null) {
				listener.onIpUpdated(ip);
			}
		}

		synchronized void update(String newIp) {
			ip = newIp;
			if (ipListener != null && ip != null) {
				ipListener.onIpUpdated(ip);
			}
		}
	}

	public static final IpNotifier listener = new IpNotifier();

	private static Server server;

	/**
	 * Starts the server on the port unless it already runs there, and tells the listener the
	 * WiFi address it is reached at.
	 */
	public static synchronized void start(Context context, int port) {
		// A live server on the same port is kept; a missing or dead server, or one on another
		// port, is stopped and replaced.
		if (server == null || !server.isAlive() || server.getListeningPort() != port) {
			stop();
			File folder = WebDirectory.getFolder();
			folder.mkdirs();
			Server s = new Server(port, folder);
			try {
				s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
				// server is set only after start succeeds; on failure it stays null and no address
				// is reported.
				server = s;
			} catch (IOException e) {
				Log.e(TAG, "cannot start on port " + port, e);
				return;
			}
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info != null) {
			// The address is reported even when the running server was kept, so each call
			// refreshes the listener.
			listener.update(WifiUtils.intToIp(info.getIpAddress()));
		}
	}

	/** Stops the server if it runs; the listener is dropped with it. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		listener.setListener(null);
	}

	/** The HTTP server itself, keeping the uploads in its folder. */
	static class Server extends NanoHTTPD {

		private final File folder;

		Server(int port, File folder) {
			super(port);
			this.folder = folder;
		}

		/** POST stores the uploaded files; every request gets the page. */
		@Override
		public Response serve(IHTTPSession session) {
			if (Method.POST.equals(session.getMethod())) {
				try {
					// browsers send the file names in the page's charset (UTF-8) but say none,
					// and NanoHTTPD would read them as ASCII
					String type = session.getHeaders().get("content-type");
					if (type != null && !type.toLowerCase().contains("charset")) {
						session.getHeaders().put("content-type", type + "; charset=UTF-8");
					}
					Map<String, String> files = new HashMap<String, String>();
					// parseBody stores each uploaded file in a temporary file and maps the form
					// field to its path in files; parms maps the same field to the file name the
					// browser sent.
					session.parseBody(files);
					Map<String, String> parms = session.getParms();
					for (Map.Entry<String, String> file : files.entrySet()) {
						String name = parms.get(file.getKey());
						if (name == null) {
							continue;
						}
						// some browsers send the whole path of the file
						name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
						// The name is cut after the last slash or backslash, so C:\music\a.mp3
						// becomes a.mp3 and a plain name stays whole (-1 + 1 is 0); a name ending
						// in a separator becomes empty and is skipped.
						if (name.length() > 0) {
							// An upload whose name is already in the folder overwrites that file.
							copy(new File(file.getValue()), new File(folder, name));
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "upload failed", e);
					// Any failure answers with a 500 and the message; files copied before it stay
					// in the folder.
					return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT,
							"upload failed: " + e.getMessage());
				}
			}
			// After an upload, and for every other method, the reply is the same page, which now
			// lists the new file.
			return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=utf-8", page());
		}

		private String page() {
			StringBuilder sb = new StringBuilder();
			sb.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>WIFI传输</title></head><body>");
			sb.append("<h3>WIFI传输</h3>");
			sb.append("<form method=\"post\" action=\"/\" enctype=\"multipart/form-data\">");
			sb.append("<input type=\"file\" name=\"file\"/> <input type=\"submit\" value=\"上传\"/></form>");
			sb.append("<h4>已上传的文件</h4><ul>");
			// A null result from folder.list leaves the list empty; the names are sorted so the
			// order does not depend on the file system, and directories are left out.
			String[] names = folder.list();
			if (names != null) {
				Arrays.sort(names);
				for (String name : names) {
					File f = new File(folder, name);
					if (f.isFile()) {
						sb.append("<li>").append(escape(name)).append(" (").append(f.length()).append(" B)</li>");
					}
				}
			}
			sb.append("</ul></body></html>");
			return sb.toString();
		}

	}

	private static String escape(String s) {
		// & is replaced first so the entities added by the later replacements are not escaped a
		// second time.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		try {
			OutputStream out = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int n;
				// Copies in 8192-byte chunks until read returns -1; each stream has its own
				// finally, so the input is closed even if opening the output fails.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
