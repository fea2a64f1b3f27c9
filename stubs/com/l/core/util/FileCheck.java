/*
 * Stand-in for the e-book engine's digest helper (the engine is outside code that is not served): MD5 of
 * a string and of a file's contents, as lower-case hex.
 */
package com.l.core.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileCheck {

	public static String StringMessageDigest(String text) {
		MessageDigest md = md5();
		return toHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * MD5 of the file's contents; an empty string when the file can't be read.
	 */
	public static String FileDigest(String path) {
		MessageDigest md = md5();
		byte[] buffer = new byte[8192];
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int n;
			while ((n = in.read(buffer)) > 0) {
				md.update(buffer, 0, n);
			}
			return toHex(md.digest());
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
