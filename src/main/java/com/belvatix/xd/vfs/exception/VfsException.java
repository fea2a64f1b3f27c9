/*
 * Checked exception that enterDirectory, and goTo through it, throw for a path outside the root or
 * not a folder.
 */
package com.belvatix.xd.vfs.exception;

/**
 * A virtual file system could not open or enter a path.
 */
public class VfsException extends Exception {
	private static final long serialVersionUID = 1L;

	public VfsException() {
	}

	public VfsException(String message) {
		super(message);
	}
}
