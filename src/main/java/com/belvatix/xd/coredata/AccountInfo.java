package com.belvatix.xd.coredata;

/**
 * The file operations a viewer may ask of the app's data: for now, deleting a file.
 */
public interface AccountInfo {

	/** Deletes the file at path; true if it is gone. */
	boolean deleteFile(String path);
}
