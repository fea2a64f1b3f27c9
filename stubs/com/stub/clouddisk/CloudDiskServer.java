/*
 * Serves one local folder over HTTP on loopback. serve reads the whole request body first and
 * refuses any request without an Authorization header. It then maps the path parameter through
 * resolve, which gives null for any path that canonicalises outside the root, and dispatches on
 * the URI to list, write, stream, delete or rename that file. An IOException comes back as a 500
 * carrying its message.
 */
package com.stub.clouddisk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * STAND-IN for the cloud disk server, which cannot be had. A small working replacement on NanoHTTPD:
 * it keeps the files in one local folder and serves, on loopback, what CloudClient asks for:
 * GET /list?path=dir (one line per entry: "d" or "f", size, time, name, tab-separated),
 * PUT /upload?path=file (the body is the content), GET /download?path=file,
 * POST /delete?path=file and POST /rename?path=file&amp;name=new. Requests without an
 * "Authorization" header are refused (401); any token is taken, as sign-in is not rebuilt.
 */
public class CloudDiskServer extends NanoHTTPD {

	private final File root;

	/**
	 * Serves the folder root on 127.0.0.1 at the given port (0 picks a free one); call start().
	 */
	public CloudDiskServer(File root, int port) {
		super("127.0.0.1", port);
		this.root = root;
	}

	/** The address to store as the cloud disk setting. */
	public String getAddress() {
		return "http://127.0.0.1:" + getListeningPort();
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			String token = session.getHeaders().get("authorization");
			byte[] body = readBody(session);
			if (token == null || token.length() == 0) {
				return text(Response.Status.UNAUTHORIZED, "no token");
			}
			Map<String, String> parms = session.getParms();
			File file = resolve(parms.get("path"));
			if (file == null) {
				return text(Response.Status.BAD_REQUEST, "bad path");
			}
			String action = session.getUri();
			if ("/list".equals(action)) {
				return list(file);
			} else if ("/upload".equals(action) && session.getMethod() == Method.PUT) {
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(body);
				} finally {
					out.close();
				}
				return text(Response.Status.OK, "ok");
			} else if ("/download".equals(action)) {
				if (!file.isFile()) {
					return text(Response.Status.NOT_FOUND, "no such file");
				}
				return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
						new FileInputStream(file), file.length());
			} else if ("/delete".equals(action) && session.getMethod() == Method.POST) {
				if (file.equals(root) || !file.exists() || !deleteAll(file)) {
					return text(Response.Status.NOT_FOUND, "not deleted");
				}
				return text(Response.Status.OK, "ok");
			} else if ("/rename".equals(action) && session.getMethod() == Method.POST) {
				String name = parms.get("name");
				if (name == null || name.length() == 0 || name.contains("/")
						|| name.equals("..") || file.equals(root) || !file.exists()) {
					return text(Response.Status.BAD_REQUEST, "bad name");
				}
				File dest = new File(file.getParentFile(), name);
				if (dest.exists() || !file.renameTo(dest)) {
					return text(Response.Status.CONFLICT, "not renamed");
				}
				return text(Response.Status.OK, "ok");
			}
			return text(Response.Status.NOT_FOUND, "unknown action");
		} catch (IOException e) {
			return text(Response.Status.INTERNAL_ERROR, String.valueOf(e.getMessage()));
		}
	}

	private Response list(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return text(Response.Status.NOT_FOUND, "no such folder");
		}
		StringBuilder sb = new StringBuilder();
		for (File f : files) {
			sb.append(f.isDirectory() ? "d" : "f").append('\t').append(f.length()).append('\t')
					.append(f.lastModified()).append('\t').append(f.getName()).append('\n');
		}
		return text(Response.Status.OK, sb.toString());
	}

	/** The file a cloud path names, or null when it would leave the root. */
	private File resolve(String path) throws IOException {
		if (path == null) {
			return null;
		}
		File file = new File(root, path).getCanonicalFile();
		String rootPath = root.getCanonicalPath();
		if (!file.getPath().equals(rootPath)
				&& !file.getPath().startsWith(rootPath + File.separator)) {
			return null;
		}
		return file;
	}

	private static byte[] readBody(IHTTPSession session) throws IOException {
		String length = session.getHeaders().get("content-length");
		int n = length == null ? 0 : Integer.parseInt(length.trim());
		byte[] body = new byte[n];
		InputStream in = session.getInputStream();
		int off = 0;
		while (off < n) {
			int r = in.read(body, off, n - off);
			if (r < 0) {
				throw new IOException("body cut short");
			}
			off += r;
		}
		return body;
	}

	private static boolean deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		return file.delete();
	}

	private static Response text(Response.Status status, String msg) {
		return newFixedLengthResponse(status, MIME_PLAINTEXT, msg);
	}
}
