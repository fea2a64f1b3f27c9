/*
 * Checked exception a file library throws when it can't carry out a request, with an optional
 * message.
 */
package com.belvatix.xd.vfs.exception;

/**
 * A file library could not do what was asked (unknown category, bad path, ...).
 */
public class FileException extends Exception {
	private static final long serialVersionUID = 1L;

	public FileException() {
	}

	public FileException(String message) {
		super(message);
	}
}
