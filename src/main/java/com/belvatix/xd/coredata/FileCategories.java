/*
 * Int constants for FileItem's category field; the private constructor keeps the holder from being
 * created.
 */
package com.belvatix.xd.coredata;

/**
 * Where a FileItem belongs, kept in its category field.
 */
public final class FileCategories {
	/** An item collected into the collection tree. */
	public static final int COLLECTION = 1;

	private FileCategories() {
	}
}
