/*
 * Immutable pair of a type code and a MIME type, both set once in the constructor.
 */
package com.belvatix.xd.vfs;

/**
 * Media type of a file, as FileUtils tells it from the extension.
 */
public class FileInfo {
	/** One of FileUtils' TYPE_ constants. */
	public final int fileType;
	public final String mimeType;

	public FileInfo(int fileType, String mimeType) {
		this.fileType = fileType;
		this.mimeType = mimeType;
	}
}
